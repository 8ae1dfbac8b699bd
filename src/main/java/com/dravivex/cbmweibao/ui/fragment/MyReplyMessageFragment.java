/*
 * Lists the user's reply messages page by page through the shared list-fragment base, with the
 * message adapter in mode 1. Unlike the plain message list, it does not show the loading view in
 * initView and defines no refresh-event handler.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.MyMessageAdapter;
import com.dravivex.cbmweibao.entity.MyMessage;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;

public class MyReplyMessageFragment extends BaseListFragment {


    @Override
    public void initView(View view) {
        super.initView(view);
        listView.setIvNoDataTipRes(R.drawable.no_reply);
        listView.setNoSelector();
    }

    @Override
    protected void loadData() {
        dataManager.getMyReplyMsgs(page, listCallback(MyMessage.class));
    }

    @Override
    protected com.lorsavan.support.ui.adapter.BaseListAdapter createAdapter() {
        return new MyMessageAdapter(context, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
