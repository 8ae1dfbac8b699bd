/*
 * Binds Subject items into subject_item rows with a title, an optional photo and description, the
 * update time and count info, themed for night or day mode. An optional banner ad shows only in
 * the first row; refreshAd sets it and hideAd clears it, and both redraw. The adapter keeps its
 * own list: refresh(List) copies into it, add appends, remove drops one item by index, and
 * getSubjects hands out that same live list. Photos come from the shared image cache, whose
 * callback redraws the whole list when an image arrives.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Ad;
import com.dravivex.cbmweibao.entity.Subject;
import com.dravivex.imgcache.ImageCacheCallback;
import com.dravivex.widget.ad.AdUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter implements EBOAdapter {

	/**
	 * Shared by all getView calls and reassigned on each one, so it only holds the row currently
	 * being bound.
	 */
	ViewHolder holder = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Subject> subjects;
	private Ad ad = null;

	/**
	 * Used for every row's photo. Any load triggers a full notifyDataSetChanged, so rows rebind
	 * and pick up the cached bitmap.
	 */
	private ImageCacheCallback photoCallback = new ImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap) {
			SubjectAdapter.this.refresh();
		}
	};

	public SubjectAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		subjects = new ArrayList<Subject>();
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..getCount()-1 give null instead of throwing.
		return (position >= 0 && position <= getCount() - 1) ? subjects
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.subject_item,
					parent, false);
			holder.adView = convertView.findViewById(R.id.include_adbar);
			holder.frame = (LinearLayout) convertView
					.findViewById(R.id.subject_frame_layou);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_subject_title);
			holder.view = (TextView) convertView
					.findViewById(R.id.tv_subject_viewsum);
			holder.uptime = (TextView) convertView
					.findViewById(R.id.tv_subject_uptime);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_subject_content);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.iv_subject_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only position 0 with a non-null ad shows the banner. Every other case hides the ad view,
		// which matters because a recycled row may have been row 0.
		if (position == 0 && ad != null) {
			AdUtil.showBannerAd(mContext, ad, holder.adView);
		} else {
			holder.adView.setVisibility(View.GONE);
		}
		// Styles are reapplied on each bind so that recycled rows follow the current mode.
		if (Preferences.isNightModel()) {
			holder.frame.setBackgroundResource(R.drawable.subject_frame_bg_night);
			holder.title.setTextAppearance(mContext, R.style.article_title_night);
			holder.view.setTextAppearance(mContext, R.style.subject_summary_night);
			holder.content.setTextAppearance(mContext, R.style.subject_summary_night);
			holder.uptime.setTextAppearance(mContext, R.style.subject_summary_night);
		} else {
			holder.frame.setBackgroundResource(R.drawable.subject_frame_bg);
			holder.title.setTextAppearance(mContext, R.style.article_title);
			holder.view.setTextAppearance(mContext, R.style.subject_summary);
			holder.content.setTextAppearance(mContext, R.style.subject_summary);
			holder.uptime.setTextAppearance(mContext, R.style.subject_summary);
		}
		Subject subject = subjects.get(position);
		holder.title.setText(subject.getTitle());
		// A row with no image URL hides the photo, so it never shows a bitmap left over from
		// recycling.
		if (!TextUtils.isEmpty(subject.getImgUrl())) {
			holder.photo.setImageBitmap(WeibaoApplication.mImageCacheManager
					.get(subject.getImgUrl(), photoCallback));
			holder.photo.setVisibility(View.VISIBLE);
		} else {
			holder.photo.setVisibility(View.GONE);
		}
		// An empty description hides the content view instead of leaving text from a recycled row.
		if (!TextUtils.isEmpty(subject.getDescription())) {
			holder.content.setText(subject.getDescription());
			holder.content.setVisibility(View.VISIBLE);
		} else {
			holder.content.setVisibility(View.GONE);
		}
		holder.uptime.setText(subject.getLastUpdateTime());
		holder.view.setText(subject.getCountInfo());
		return convertView;
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Copies the items one by one into the adapter's own list, so later changes to list do not
	 * reach the adapter.
	 */
	public void refresh(List<Subject> list) {
		subjects.clear();
		for (Subject subject : list) {
			subjects.add(subject);
		}
		notifyDataSetChanged();
	}

	public void add(List<Subject> list) {
		for (Subject subject : list) {
			subjects.add(subject);
		}
		refresh();
	}

	/**
	 * The index must lie within 0..getCount()-1, and the items after it shift down by one.
	 */
	public void remove(int postion) {
		subjects.remove(postion);
		refresh();
	}

	/**
	 * Returns the live list, so edits made through it change the adapter but need refresh() before
	 * they are drawn.
	 */
	public List<Subject> getSubjects() {
		return subjects;
	}

	public void refreshAd(Ad ad) {
		this.ad = ad;
		notifyDataSetChanged();
	}

	public void hideAd() {
		ad = null;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private View adView;
		private LinearLayout frame;
		private TextView title;
		private TextView view;
		private TextView uptime;
		private TextView content;
		private ImageView photo;
	}
}
