/*
 * Builds one ViewPager page for each News item, from the news_content layout. Each page holds the
 * post text, its date and source, an optional picture, a row for every comment with a button to
 * the full comment list, and an optional read-later article card. Pages are keyed by their own
 * root view: instantiateItem adds the view and returns it, isViewFromObject compares by equality,
 * and destroyItem removes it. The adbar and adimg fields are shared by all pages, so showAd and
 * hideAd act on whichever page those fields hold when they are called. Pictures come from the
 * application-wide image cache, whose callbacks set the target ImageView.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Ad;
import com.dravivex.cbmweibao.entity.Comment;
import com.dravivex.cbmweibao.entity.News;
import com.dravivex.cbmweibao.entity.ReaderLater;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.CommentListActivity;
import com.dravivex.cbmweibao.ui.ZoomActivity;
import com.dravivex.imgcache.ImageCacheCallback;
import com.dravivex.util.Connectivity;
import com.dravivex.util.StatusTextHelper;
import com.dravivex.util.Utility;
import com.dravivex.widget.ad.AdUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsContentAdapter extends PagerAdapter {
	/**
	 * Held by reference, not copied; getCount and instantiateItem read the caller's list directly.
	 */
	private ArrayList<News> newsList;
	LayoutInflater inflater;
	Context context;
	private View adbar;// 广告
	/**
	 * Last ad passed to showAd. The click listener reads this field at click time, so a later
	 * showAd changes what an already-built page opens.
	 */
	private Ad ad;
	private ImageView adimg;
	private View.OnClickListener adbarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AdUtil.adImageClick(ad, context);
		}
	};
	ImageCacheCallback contentImageCallback = new ImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap) {
			notifyDataSetChanged();
		}
	};
	ImageCacheCallback profileCallback = new ImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap) {
			notifyDataSetChanged();
		}
	};

	public NewsContentAdapter(ArrayList<News> list, Context context) {
		this.newsList = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public void destroyItem(View container, int position, Object obj) {
		View view = (View) obj;
		((ViewPager) container).removeView(view);

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	/**
	 * 显示广告
	 * @param ad
	 */
	public void showAd(Ad ad) {
		this.ad = ad;
		String url = ad.getImg();
		// The bitmap the cache returns now is set at once below. The callback reads the adimg
		// field when it runs, so it sets the image on whichever page's ad image the field holds by
		// then.
		Bitmap bitmap = WeibaoApplication.mImageCacheManager.get(url, new ImageCacheCallback() {

			@Override
			public void refresh(String url, Bitmap bitmap) {
				adimg.setImageBitmap(bitmap);
			}
		});
		adimg.setImageBitmap(bitmap);
		adbar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏广告
	 */
	public void hideAd() {
		adbar.setVisibility(View.GONE);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// position indexes newsList directly, so it must lie within 0..getCount()-1.
		final News news = newsList.get(position);
		// Each call inflates a fresh page; no page views are reused between positions.
		View view = inflater.inflate(R.layout.news_content, null);
		// 广告
		adbar = view.findViewById(R.id.news_adbar);
		adimg = (ImageView) adbar.findViewById(R.id.iv_ad_img);
		adimg.setOnClickListener(adbarOnClickListener);

		TextView wanderful = (TextView) view
				.findViewById(R.id.tv_wanderful_comment);
		LinearLayout ll_content = (LinearLayout) view
				.findViewById(R.id.ll_content);
		LinearLayout ll_laterread = (LinearLayout) view
				.findViewById(R.id.ll_later_read);
		//初始化评论
		Button moreBtn = null;// this page's own, made only when it has comments
		List<Comment> comments = news.getComments();
		// A null or empty comment list hides the wanderful heading and adds no comment rows and no
		// more button.
		if (comments == null || comments.size() == 0) {
			if (moreBtn != null) {
				moreBtn.setVisibility(View.GONE);
			}
			wanderful.setVisibility(View.GONE);
		} else {
			wanderful.setVisibility(View.VISIBLE);
			for (int i = 0; i < comments.size(); i++) {
				View comment = inflater.inflate(R.layout.news_comment, null);
				final ImageView portrait = (ImageView) comment
						.findViewById(R.id.iv_portrait);
				TextView commentOwner = (TextView) comment
						.findViewById(R.id.tv_comment_name);
				TextView commentContent = (TextView) comment
						.findViewById(R.id.tv_comment_content);
				Comment c = comments.get(i);
				commentOwner.setText(
						HttpRequestHelper.getInstance(context).decode(
								c.getUserName()));
				commentContent.setText(HttpRequestHelper.getInstance(context)
						.decode(c.getContent()));
				// A comment with no avatar URL falls back to the app icon. Otherwise the cached
				// bitmap is shown now, and the callback replaces it and redraws the pager.
				if (!TextUtils.isEmpty(c.getAvtar())) {
					Bitmap bitmap = WeibaoApplication.mImageCacheManager.get(
							c.getAvtar(), new ImageCacheCallback() {

								@Override
								public void refresh(String url, Bitmap bitmap) {
									portrait.setImageBitmap(bitmap);
									notifyDataSetChanged();
								}
							});
					portrait.setImageBitmap(bitmap);
				} else {
					portrait.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.icon));
				}
				// Comment rows are appended to ll_content in list order, before the more button
				// that is added after the loop.
				ll_content.addView(comment);
			}
			// Each page that has comments gets its own button, which opens CommentListActivity with
			// type "news" and this news id.
			moreBtn = new Button(context);
			moreBtn.setText("查看更多");
			moreBtn.setTextSize(16);
			moreBtn.setBackgroundDrawable(null);
			moreBtn.setGravity(Gravity.CENTER);
			ll_content.addView(moreBtn);
			moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, CommentListActivity.class);
					in.putExtra("commenttype", "news");
					in.putExtra("id", news.getId());
					context.startActivity(in);
				}
			});
		}
		TextView updateTime = (TextView) view.findViewById(R.id.tv_news_date);
		TextView tv_from = (TextView) view.findViewById(R.id.tv_news_from);
		TextView tv_content = (TextView) view
				.findViewById(R.id.tv_news_content);
		final ImageView iv_content = (ImageView) view
				.findViewById(R.id.iv_news_content);
		updateTime.setText(Utility.getRelativeDate(context, news.getAddDate()));
		tv_from.setText("来源:" + news.getSinaAppSource());
		Utility.setSimpleTweetText(tv_content, Utility.getSimpleTweetText("\t"
				+ news.getSinaText()), context);
		StatusTextHelper.extractLink(tv_content);
		Utility.NoUnderlineforTextView(tv_content);
		// The font preference sets the date, source and body sizes: "14" gives 12/12/13, "16"
		// gives 14/14/16, and any other value, including null, gives 16/16/19.
		if ("14".equals(Preferences.getFontSize())) {
			updateTime.setTextSize(12);
			tv_from.setTextSize(12);
			tv_content.setTextSize(13);
		} else if ("16".equals(Preferences.getFontSize())) {
			updateTime.setTextSize(14);
			tv_from.setTextSize(14);
			tv_content.setTextSize(16);
		} else {
			updateTime.setTextSize(16);
			tv_from.setTextSize(16);
			tv_content.setTextSize(19);
		}
		final String picUrlSmall = news.getThumbnailPic();
		// The medium picture URL comes from swapping the path segment, so .../thumbnail/a.jpg
		// becomes .../bmiddle/a.jpg. An empty thumbnail string gives an empty picUrl, and the
		// image is then hidden.
		String picUrl = picUrlSmall.replace("thumbnail", "bmiddle");
		if (!TextUtils.isEmpty(picUrl)) {
			// The thumbnail URL is passed along with the medium one. The bitmap returned now is
			// shown, and the callback swaps in the later one and redraws.
			Bitmap bitmap = WeibaoApplication.mImageCacheManager.get(picUrl,
					picUrlSmall, new ImageCacheCallback() {

						@Override
						public void refresh(String url, Bitmap bitmap) {
							iv_content.setImageBitmap(bitmap);
							notifyDataSetChanged();
						}
					});
			iv_content.setImageBitmap(bitmap);
		} else {
			iv_content.setVisibility(View.GONE);
		}
		iv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap re-reads the thumbnail URL and asks for the large variant, so
				// .../thumbnail/a.jpg becomes .../large/a.jpg. An empty URL makes the tap do
				// nothing.
				String url = news.getThumbnailPic();
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setClass(context, ZoomActivity.class);
					intent.putExtra("PhotoUrl",
							url.replace("thumbnail", "large"));
					// NEW_TASK lets the start succeed when the context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		TextView articleTitle = (TextView) view
				.findViewById(R.id.tv_article_title);
		TextView articleFrom = (TextView) view
				.findViewById(R.id.tv_article_from);
		TextView articleContent = (TextView) view
				.findViewById(R.id.tv_article_content);
		ImageView iv_laterread_line = (ImageView) view
				.findViewById(R.id.iv_leaterread_line);
		final ReaderLater readerLater = news.getReaderLater();
		// The read-later card and its divider line show only when the news has a ReaderLater with
		// a non-empty URL.
		if (readerLater == null || TextUtils.isEmpty(readerLater.getUrl())) {
			ll_laterread.setVisibility(View.GONE);
			iv_laterread_line.setVisibility(View.GONE);
		} else {
			ll_laterread.setVisibility(View.VISIBLE);
			iv_laterread_line.setVisibility(View.VISIBLE);
			articleTitle.setText(readerLater.getTitle());
			if (!TextUtils.isEmpty(readerLater.getSource())) {
				articleFrom.setText("来源:" + readerLater.getSource());
			} else {
				articleFrom.setText("来源:暂无");
			}
			articleContent.setText("\t\t" + readerLater.getDesc());
			ll_laterread.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a connection the tap only shows a toast. With one, the browser gets
					// a URL built from the article URL and the news id, and the News itself as an
					// extra.
					if (Connectivity.isConnected(context)) {
						Intent intent = new Intent(context,
								BrowserActivity.class);
						intent.setAction("ACTION.CBM.BROWSER");
						String url = HttpRequestHelper.getReadLaterUrl(
								readerLater.getUrl(), news.getId());
						intent.putExtra("url", url);
						intent.putExtra("news", news);
						context.startActivity(intent);
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.no_network_label),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		((ViewPager) container).addView(view, 0);
		// The returned view, already added to the pager at index 0, is the key object that
		// isViewFromObject and destroyItem receive later.
		return view;
	}

	/**
	 * showAd and hideAd act on the ad bar of the page shown, not the last one instantiated.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		if (object != null) {
			// A null object leaves the fields on the page they pointed at before.
			adbar = ((View) object).findViewById(R.id.news_adbar);
			adimg = (ImageView) adbar.findViewById(R.id.iv_ad_img);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view.equals(obj);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
