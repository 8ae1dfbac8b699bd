/*
 * Shows search keywords as tappable labels styled for night or day mode. Tapping a non-empty
 * keyword opens SearchResultActivity with that keyword and finishes the hosting Activity. refresh
 * replaces the content and redraws.
 */
package com.dravivex.cbmweibao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.SearchKeyword;
import com.dravivex.cbmweibao.ui.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter {

	private ArrayList<SearchKeyword> list;
	Activity context;

	public SearchKeywordAdapter(Activity context) {
		this.context = context;
		list = new ArrayList<SearchKeyword>();
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to search don't show
	 * here. search must not be null, or addAll throws.
	 */
	public void refresh(List<SearchKeyword> search) {
		list.clear();
		list.addAll(search);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		Holder holder;
		// A recycled view carries a Holder in its tag, so the TextView lookup runs once for each
		// inflated row.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.hot_key_item,
					null);
			holder.tvHotKey = (TextView) view.findViewById(R.id.tv_hot_key);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Colours are reapplied on every bind because a recycled row may still carry the other
		// mode's styling.
		if (Preferences.isNightModel()) {
			holder.tvHotKey.setBackgroundResource(R.drawable.hot_key_bg_night);
			holder.tvHotKey.setTextColor(context.getResources().getColor(
					R.color.night_title));
		} else {
			holder.tvHotKey.setBackgroundResource(R.drawable.hot_key_bg);
			holder.tvHotKey.setTextColor(context.getResources().getColor(
					R.color.hot_key_color));
		}
		final SearchKeyword bean = list.get(position);
		holder.tvHotKey.setText(bean.getKeyWord());
		// A new listener is bound on every call and captures this row's bean, so a recycled view
		// never opens the keyword of its earlier position.
		holder.tvHotKey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(bean.getKeyWord())) {
					Intent intent = new Intent(context,
							SearchResultActivity.class);
					intent.putExtra("keyword", bean.getKeyWord());
					context.startActivity(intent);
					// finish closes the Activity that hosts this adapter, so going back from the
					// results does not return to it.
					context.finish();
				}
			}
		});
		return view;
	}

	class Holder {
		public TextView tvHotKey;
	}

}
