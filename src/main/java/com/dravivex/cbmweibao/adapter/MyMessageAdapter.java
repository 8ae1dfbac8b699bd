package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.MyMessage;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * Rows of my messages. Mode 0 shows a notice (title, text, date); mode 1 a reply (who replied,
 * the reply, the article it was on, date).
 */
public class MyMessageAdapter extends BaseListAdapter<MyMessage> {
    final int mode;

    public MyMessageAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_my_msg, parent, false);
        MyMessage msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(mode == 1
                ? msg.getUserName() + " 回复了你：" : msg.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.getContent());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(mode == 1
                ? "《" + msg.getTitle() + "》 " + msg.getDate() : msg.getDate());
        return convertView;
    }
}
