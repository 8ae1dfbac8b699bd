/*
 * Lists authors as checkable labels whose background and checked state follow each author's
 * subscription flag. refresh(List) swaps in the caller's list, add appends to the list held, and
 * refresh() only redraws.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Author;
import com.dravivex.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SubedAuthorAdapter extends BaseAdapter implements EBOAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Author> authors;

	public SubedAuthorAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		authors = new ArrayList<Author>();
	}

	@Override
	public int getCount() {
		return authors.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..getCount()-1 give null instead of throwing.
		return (position >= 0 && position <= getCount() - 1) ? authors
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = null;
		if (convertView == null) {
			view = (CheckedTextView) mInflater.inflate(R.layout.keyword_item,
					parent, false);
			// A newly inflated row gets a fixed height of 40dp, converted to pixels for the device
			// density. Recycled rows keep the height they already have.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					Utility.dip2px(mContext, 40));
			view.setLayoutParams(lp);
		} else {
			view = (CheckedTextView) convertView;
		}
		Author aut = authors.get(position);
		view.setText(aut.getDisplayName());
		// Subscribed authors get the delete-style background and a checked state. All others get
		// the normal background and stay unchecked.
		if (aut.isSubscribed()) {
			view.setBackgroundResource(R.drawable.ic_buzzword_del);
		} else {
			view.setBackgroundResource(R.drawable.ic_buzzword_normal);
		}
		view.setChecked(aut.isSubscribed());
		return view;
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	public void refresh(List<Author> list) {
		// Stores the caller's list itself, not a copy, so a later add appends into that same list.
		authors = list;
		notifyDataSetChanged();
	}

	public void add(List<Author> list) {
		authors.addAll(list);
		refresh();
	}
}
