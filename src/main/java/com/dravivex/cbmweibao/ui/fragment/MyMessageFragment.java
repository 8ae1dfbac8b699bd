/*
 * Lists the user's messages page by page through the shared list-fragment base, using the message
 * adapter in mode 0 and showing the loading view as soon as the view is built. A RefreshEvent with
 * the COMMENT code resets paging and loads again; other codes are ignored.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.MyMessageAdapter;
import com.dravivex.cbmweibao.entity.MyMessage;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;

public class MyMessageFragment extends BaseListFragment {

    @Override
    public void initView(View view) {
        super.initView(view);
        listView.setIvNoDataTipRes(R.drawable.no_reply);
        listView.setNoSelector();
        loadingView.show();
    }

    @Override
    protected void loadData() {
        dataManager.getMyMsgs(page, listCallback(MyMessage.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new MyMessageAdapter(context, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onEvent(RefreshEvent event) {
        if (event.getCode() == RefreshEvent.COMMENT) {
            // initPage runs before loadData so the new request uses the reset page state.
            page.initPage();
            loadData();
        }
    }
}
