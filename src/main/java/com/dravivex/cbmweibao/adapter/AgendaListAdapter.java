/*
 * Fills schedule rows from Agenda items on reused views. show hides any line whose text is empty,
 * so a missing time, place or description leaves no gap. The isSession flag, fixed at
 * construction, turns the description line off for every row.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Agenda;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * Schedule rows: title, time and place. Top-level rows add the description, or "查看子日程" when
 * the agenda has child schedules; rows of single sessions (child lists, favourites) leave it out.
 */
public class AgendaListAdapter extends BaseListAdapter<Agenda> {
    /**
     * True for lists of single sessions; getView then passes null as the description, and show
     * hides it.
     */
    final boolean isSession;

    public AgendaListAdapter(Context context) {
        this(context, false);
    }

    public AgendaListAdapter(Context context, boolean isSession) {
        super(context);
        this.isSession = isSession;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; every part is set again below, so no text from an earlier agenda
        // stays.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_agenda, parent, false);
        Agenda agenda = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(agenda.getTitle());
        show((TextView) convertView.findViewById(R.id.tv_time), agenda.getShowTime());
        show((TextView) convertView.findViewById(R.id.tv_address), agenda.getAddress());
        // Children come first: an agenda with child schedules shows the link text even when it
        // also has a description.
        String desc = agenda.isHasChildSchedule() ? "查看子日程 >" : agenda.getDesc();
        show((TextView) convertView.findViewById(R.id.tv_desc), isSession ? null : desc);
        return convertView;
    }

    /**
     * Null or empty text hides the view with GONE, so the row closes up instead of keeping a blank
     * line.
     */
    static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
