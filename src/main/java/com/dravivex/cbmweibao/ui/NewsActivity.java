/*
 * Shows one news item as a microblog post, with an optional picture and an optional read-later
 * article, and lets the user comment, favourite, share, open the picture full size or open the
 * article in the in-app browser. There are two ways in. If the intent carries a whole News, it is
 * shown at once and then refreshed by NewsInfoTask. If it carries only an id, a loading dialog is
 * shown and the views are bound only once the fetch returns. Ad, favourite and news-detail
 * requests run as background tasks kept in fields, and each is skipped while the same field's task
 * is still running. A favourite change sets favStatus, which is returned as the refreshList extra
 * when the screen is left by the back key, the header back button or a rightward swipe.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivex.cbmweibao.BaseActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.TaskResultHandler;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Ad;
import com.dravivex.cbmweibao.entity.News;
import com.dravivex.cbmweibao.entity.ReaderLater;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.entity.ShowShare;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.share.ShareEditActivity;
import com.dravivex.cbmweibao.task.AdTask;
import com.dravivex.cbmweibao.task.AddCollectionTask;
import com.dravivex.cbmweibao.task.DelCollectionTask;
import com.dravivex.cbmweibao.task.NewsInfoTask;
import com.dravivex.imgcache.ImageCacheCallback;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskAdapter;
import com.dravivex.task.TaskListener;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.dravivex.util.Connectivity;
import com.dravivex.util.StatusTextHelper;
import com.dravivex.util.Utility;
import com.dravivex.widget.ad.AdUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the single click listener for every button on the screen and as the gesture listener
 * that turns a rightward fling into closing the screen.
 */
public class NewsActivity extends BaseActivity implements OnClickListener,
		OnGestureListener {
	/**
	 * Same object as this, captured in onCreate so anonymous listeners and tasks can use it as
	 * their Context.
	 */
	Context context;
	private ImageView btnBack;
	private Button btnMore;
	private TextView headerTitle;
	
	private ImageView btnCollection;
	private ImageButton btnShare;
	
	private PopupWindow popupWindow;
	/**
	 * Rebuilt on every share click; the position passed to shareItemClickListener indexes into
	 * this list.
	 */
	private ArrayList<ShowShare> shareItems;
	/**
	 * Share payloads keyed by channel name ("sinaweibo", "qweibo", "weixin", "qq", "email" and
	 * others), built on the first share click and reused afterwards.
	 */
	private Map<String, Share> shares;
	private Share share;
	
	private Button btnEtComment;
	private TextView btnComment;
	private News news;
	
	private TextView tvDate;
	private TextView tvFrom;
	// 资讯正文
	private TextView tvContent;
	// 资讯配图
	private ImageView ivNewsPic;
	// 稍后阅读
	private LinearLayout llLaterRead;
	/**
	 * Created and shown only on the id-only entry paths, and dismissed by
	 * mNewsInfoPushedTaskListener once the fetch ends.
	 */
	private Dialog loadingDialog;
	
	private TextView tvArticleTitle;
	private TextView tvArticleFrom;
	private TextView tvArticleContent;
	// 广告栏
	private View adBar;
	/**
	 * Last ad accepted by showAd; adbarOnClickListener reads this field, so a click acts on
	 * whichever ad was shown last.
	 */
	private Ad ad;
	private ImageView adImg;
	
	private View ivReadLaterLine;
	/**
	 * Each task reference is kept so that a new request of the same kind is not started while the
	 * previous one has RUNNING status.
	 */
	private AddCollectionTask mAddCollectionTask;
	private DelCollectionTask mDelCollectionTask;
	private GenericTask mAdTask;
	private GenericTask mNewsInfoTask;
	/**
	 * Current favourite state; it is seeded from the loaded News and flipped only by a successful
	 * add or delete, and it picks which of the two requests a click sends.
	 */
	private boolean isFav = false;
	// 收藏状态改变标识
	private boolean favStatus = false;
	
	/**
	 * Id sent to NewsInfoTask; it comes from the "newsid" extra (0 if absent) or from the passed
	 * News.
	 */
	private long newsId;
	private int intoPosition = 0;
	
	/**
	 * Read once in onCreate, so changing the preference while this screen is open has no effect
	 * until it is recreated.
	 */
	private boolean isNightModel = false;
	/**
	 * Fed every touch by dispatchTouchEvent; it must exist before the first touch arrives, which
	 * is why it is created at the end of onCreate.
	 */
	private GestureDetector mGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_content_bottom);
		context = this;
		isNightModel = Preferences.isNightModel();
		Intent intent = getIntent();
		// Id-only entry: findViews is not called here, because it reads fields of news, which is
		// still null. Binding waits for mNewsInfoPushedTaskListener.
		if("ACTION.CBM.PUSH.NEWS".equals(intent.getAction())){
			newsId = intent.getLongExtra("newsid", 0);
			
			if(loadingDialog == null){
				loadingDialog = Utility.createLoadingDialog(context, "加载中...");
			}
			loadingDialog.show();
			getPushedNewsInfo();
		}else if("ACTION.CBM.INTENT.NEWS".equals(intent.getAction())){
			newsId = intent.getLongExtra("newsid", 0);
			
			if(loadingDialog == null){
				loadingDialog = Utility.createLoadingDialog(context, "加载中...");
			}
			loadingDialog.show();
			getPushedNewsInfo();
		}else{
			// Default entry: the "news" extra must be present, because news.getId() runs right
			// away. The passed object is shown immediately, the ad is requested, and getNewsInfo
			// then replaces it with fresh server data.
			intoPosition = getIntent().getIntExtra("intoPosition", 0);
			news = (News) getIntent().getSerializableExtra("news");
			newsId = news.getId();
			
			initData();
			doRetrieveAd();
			getNewsInfo();
		}
		
		mGestureDetector = new GestureDetector(context, this);
	}

	/**
	 * findViews must run first, because setListeners and initNewsValue both dereference the view
	 * fields it assigns.
	 */
	private void initData() {
		findViews();
		setListeners();
		initNewsValue();
	}
	
	/**
	 * 解析微博对象信息
	 */
	private void initNewsValue() {
		// Four icons cover the combinations of night mode and favourite state; refreshNewsValue
		// and the collection task listeners use the same choice.
		isFav = news.isColleted;
		if (isNightModel) {
			if (isFav) {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collectioned_night));
			} else {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collection_night));
			}
		} else {
			if (isFav) {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collectioned));
			} else {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collection));
			}
		}
		// Overwrites the screen name that findViews put in the header with the user name.
		headerTitle.setText(news.getSinaUserName());
		btnComment.setText(news.getCntComment() + "");
		tvDate.setText(Utility.getRelativeDate(context, news.getAddDate()));
		tvFrom.setText("来源:" + news.getSinaAppSource());
		
		// The post text gets a leading tab, then its links are made clickable and their underlines
		// are removed, so these three calls must stay in this order.
		Utility.setSimpleTweetText(tvContent, Utility.getSimpleTweetText("\t" + news.getSinaText()), context);
		StatusTextHelper.extractLink(tvContent);
		Utility.NoUnderlineforTextView(tvContent);
		// 动态设置字体大小
		if("14".equals(Preferences.getFontSize())){
			tvDate.setTextSize(12);
			tvFrom.setTextSize(12);
			tvContent.setTextSize(13);
		}else if("16".equals(Preferences.getFontSize())){
			tvDate.setTextSize(14);
			tvFrom.setTextSize(14);
			tvContent.setTextSize(16);
		}else{
			tvDate.setTextSize(16);
			tvFrom.setTextSize(16);
			tvContent.setTextSize(19);
		}
		String picUrlSmall = news.getThumbnailPic();
		// The emptiness check keeps a null or empty thumbnail URL from reaching replace; a URL
		// containing "thumbnail" becomes the same URL with "bmiddle" in its place.
		String picUrl = TextUtils.isEmpty(picUrlSmall) ? picUrlSmall : picUrlSmall.replace("thumbnail", "bmiddle");
		if(!TextUtils.isEmpty(picUrl)){
			// The middle-size URL is looked up with the thumbnail URL passed as well; the bitmap
			// returned now is shown, and the callback swaps in the bitmap it is later given.
			ivNewsPic.setImageBitmap(WeibaoApplication.mImageCacheManager.get(picUrl, picUrlSmall, new ImageCacheCallback() {
				
				@Override
				public void refresh(String url, Bitmap bitmap) {
					ivNewsPic.setImageBitmap(bitmap);
				}
			}));
		}else{
			ivNewsPic.setVisibility(View.GONE);
		}
		
		// The read-later block and its divider are shown only when the item has a ReaderLater with
		// a non-empty URL; the source falls back to "来源:暂无" when blank.
		ReaderLater readerLater = news.getReaderLater();
		if(readerLater == null || TextUtils.isEmpty(readerLater.getUrl())){
			llLaterRead.setVisibility(View.GONE);
			ivReadLaterLine.setVisibility(View.GONE);
		}else{
			llLaterRead.setVisibility(View.VISIBLE);
			ivReadLaterLine.setVisibility(View.VISIBLE);
			tvArticleTitle.setText(readerLater.getTitle());
			if(TextUtils.isEmpty(readerLater.getSource())){
				tvArticleFrom.setText("来源:暂无");
			}else{
				tvArticleFrom.setText("来源:" + readerLater.getSource());
			}
			tvArticleContent.setText("\t\t" + readerLater.getDesc());
			// The click listener is attached only when the block is visible, so onClick's
			// ll_later_read case can rely on readerLater being non-null.
			llLaterRead.setOnClickListener(this);
		}
	}
	
	/**
	 * 解析微博对象信息
	 */
	private void refreshNewsValue() {
		// Repeats initNewsValue for data that arrives after the views exist, except that it leaves
		// the picture view exactly as initNewsValue set it.
		isFav = news.isColleted;
		if (isNightModel) {
			if (isFav) {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collectioned_night));
			} else {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collection_night));
			}
		} else {
			if (isFav) {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collectioned));
			} else {
				btnCollection.setImageDrawable(getResources().getDrawable(R.drawable.collection));
			}
		}
		headerTitle.setText(news.getSinaUserName());
		btnComment.setText(news.getCntComment() + "");
		tvDate.setText(Utility.getRelativeDate(context, news.getAddDate()));
		tvFrom.setText("来源:" + news.getSinaAppSource());
		
		Utility.setSimpleTweetText(tvContent, Utility.getSimpleTweetText("\t" + news.getSinaText()), context);
		StatusTextHelper.extractLink(tvContent);
		Utility.NoUnderlineforTextView(tvContent);
		// 动态设置字体大小
		if("14".equals(Preferences.getFontSize())){
			tvDate.setTextSize(12);
			tvFrom.setTextSize(12);
			tvContent.setTextSize(13);
		}else if("16".equals(Preferences.getFontSize())){
			tvDate.setTextSize(14);
			tvFrom.setTextSize(14);
			tvContent.setTextSize(16);
		}else{
			tvDate.setTextSize(16);
			tvFrom.setTextSize(16);
			tvContent.setTextSize(19);
		}
		
		ReaderLater readerLater = news.getReaderLater();
		if(readerLater == null || TextUtils.isEmpty(readerLater.getUrl())){
			llLaterRead.setVisibility(View.GONE);
			ivReadLaterLine.setVisibility(View.GONE);
		}else{
			llLaterRead.setVisibility(View.VISIBLE);
			ivReadLaterLine.setVisibility(View.VISIBLE);
			tvArticleTitle.setText(readerLater.getTitle());
			if(TextUtils.isEmpty(readerLater.getSource())){
				tvArticleFrom.setText("来源:暂无");
			}else{
				tvArticleFrom.setText("来源:" + readerLater.getSource());
			}
			tvArticleContent.setText("\t\t" + readerLater.getDesc());
			llLaterRead.setOnClickListener(this);
		}
	}
	
	/**
	 * Every listener set here routes to onClick; the read-later block is wired separately in
	 * initNewsValue/refreshNewsValue, and the ad image in findViews.
	 */
	private void setListeners() {
		btnBack.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnEtComment.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnCollection.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		ivNewsPic.setOnClickListener(this);
	}
	
	/**
	 * 绑定界面元素
	 */
	private void findViews() {
		// Requires news to be set, because it fills the header title and the comment count from
		// it.
		Resources res = getResources();
		btnBack = (ImageView) this.findViewById(R.id.header_btn_frist);
		btnBack.setVisibility(View.VISIBLE);
		btnMore = (Button) this.findViewById(R.id.header_btn_second);
		btnMore.setVisibility(View.VISIBLE);
		headerTitle = (TextView) this.findViewById(R.id.header_title);
		headerTitle.setText(news.getSinaUserScreenName());
		
		btnEtComment = (Button) findViewById(R.id.btn_et_comment);
		btnComment = (TextView) findViewById(R.id.btn_comment);
		btnComment.setText(news.getCntComment() + "");
		btnCollection = (ImageView) findViewById(R.id.btn_collection);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		
		adBar = findViewById(R.id.rl_ad_bar);
		// The ad bar starts hidden and is shown only by showAd once a usable ad arrives.
		adBar.setVisibility(View.GONE);
		adImg = (ImageView) findViewById(R.id.iv_ad_img);
		adImg.setOnClickListener(adbarOnClickListener);
		
		tvDate = (TextView) findViewById(R.id.tv_news_date);
		tvFrom = (TextView) findViewById(R.id.tv_news_from);
		tvContent = (TextView) findViewById(R.id.tv_news_content);
		ivNewsPic = (ImageView) findViewById(R.id.iv_news_content);
		
		tvArticleTitle = (TextView) findViewById(R.id.tv_article_title);
		tvArticleFrom = (TextView) findViewById(R.id.tv_article_from);
		tvArticleContent = (TextView) findViewById(R.id.tv_article_content);
		
		ivReadLaterLine = findViewById(R.id.v_pic_line);
		llLaterRead = (LinearLayout) findViewById(R.id.ll_later_read);
		
		// Night mode swaps the title bar, page background, text colours, three dividers and the
		// four bottom-bar button backgrounds; both branches must set the same views so a theme
		// never leaks from the layout defaults.
		if (isNightModel) {
			findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar_night);
			findViewById(R.id.news_content_layout).setBackgroundResource(R.color.night_bg);
			tvContent.setTextColor(res.getColor(R.color.night_title));
			tvArticleTitle.setTextColor(res.getColor(R.color.night_title));
			findViewById(R.id.v_leater_read_line).setBackgroundResource(R.drawable.divider_line_night);
			findViewById(R.id.v_news_line).setBackgroundResource(R.drawable.divider_line_night);
			findViewById(R.id.v_pic_line).setBackgroundResource(R.drawable.divider_line_night);
			btnEtComment.setBackgroundResource(R.drawable.comment_textview_night);
			btnComment.setBackgroundResource(R.drawable.comment_night);
			btnCollection.setBackgroundResource(R.drawable.collection_night);
			btnShare.setBackgroundResource(R.drawable.share_night);
		} else {
			findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar);
			findViewById(R.id.news_content_layout).setBackgroundResource(R.drawable.bg);
			tvContent.setTextColor(res.getColor(R.color.black));
			tvArticleTitle.setTextColor(res.getColor(R.color.black));
			findViewById(R.id.v_leater_read_line).setBackgroundResource(R.drawable.divider_line);
			findViewById(R.id.v_news_line).setBackgroundResource(R.drawable.divider_line);
			findViewById(R.id.v_pic_line).setBackgroundResource(R.drawable.divider_line);
			btnEtComment.setBackgroundResource(R.drawable.comment_textview);
			btnComment.setBackgroundResource(R.drawable.comment);
			btnCollection.setBackgroundResource(R.drawable.collection);
			btnShare.setBackgroundResource(R.drawable.share);
		}
	}
	
	private OnClickListener adbarOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AdUtil.adImageClick(ad, context);
		}
	};
	
	public void showAd(Ad ad) {
		// An ad is shown only if it has a non-zero id and a non-empty image URL; null or
		// incomplete ads hide the bar, and only a shown ad is stored in the field.
		if (ad == null) {
			adBar.setVisibility(View.GONE);
		} else if (ad.getId() != 0
				&& !TextUtils.isEmpty(ad.getImg())) {
			this.ad = ad;
			String url = ad.getImg();
			adImg.setImageBitmap(WeibaoApplication.mImageCacheManager.get(url, new ImageCacheCallback(){

				@Override
				public void refresh(String url, Bitmap bitmap) {
					adImg.setImageBitmap(bitmap);
				}
				
			}));
			adBar.setVisibility(View.VISIBLE);
		} else {
			adBar.setVisibility(View.GONE);
		}
	}
	
	private void doRetrieveAd() {
		// Skipped while a previous ad request is still running; a finished task is simply replaced
		// by a new one.
		if (mAdTask == null
				|| mAdTask.getStatus() != Status.RUNNING) {

			TaskParams params = new TaskParams();
			params.put("type", 10);

			mAdTask = new AdTask(context);
			mAdTask.setListener(mAdTaskListener);
			mAdTask.execute(params);
		}
	}
	
	private TaskListener mAdTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On success the fetched ad goes through showAd, which also covers a null ad; any
			// other result hides the bar.
			if (result == TaskResult.OK) {
				AdTask at = (AdTask) task;
				ad = at.getAd();
				showAd(ad);
			} else {
				adBar.setVisibility(View.GONE);
			}

		}

		@Override
		public String getName() {
			return "AdTask";
		}

	};
	
	private void addCollectNews() {
		if (mAddCollectionTask == null
				|| mAddCollectionTask.getStatus() != Status.RUNNING) {

			TaskParams params = new TaskParams();
			params.put("collection_type", "news");
			params.put("newsid", news.getId());

			mAddCollectionTask = new AddCollectionTask(context);
			mAddCollectionTask.setListener(mAddCollectionTaskListener);
			mAddCollectionTask.execute(params);
		}
	}
	
	private TaskListener mAddCollectionTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Success is judged by the task's isAdd flag rather than by result; result is used
			// only for the failure message.
			AddCollectionTask act = (AddCollectionTask) task;
			if (act.isAdd()) {
				if(isNightModel){
					btnCollection.setImageResource(R.drawable.collectioned_night);
				}else{
					btnCollection.setImageResource(R.drawable.collectioned);
				}
				showToastCenter("成功添加到“我的收藏”");
				// favStatus stays true from here on, even if the item is later removed again, so
				// the list is asked to refresh whenever any change succeeded.
				favStatus = true;
				isFav = true;
			} else {
				// A retry from here would find this task still running, so the failure is reported.
				TaskResultHandler.handerMessage(context, result);
			}

		}

		@Override
		public String getName() {
			return "AddCollectionTask";
		}

	};
	
	private void delCollectNews() {
		if (mDelCollectionTask == null
				|| mDelCollectionTask.getStatus() != Status.RUNNING) {

			TaskParams params = new TaskParams();
			params.put("collection_type", "news");
			params.put("newsid", news.getId());

			mDelCollectionTask = new DelCollectionTask(context);
			mDelCollectionTask.setListener(mDelCollectionTaskListener);
			mDelCollectionTask.execute(params);
		}
	}
	
	private TaskListener mDelCollectionTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			DelCollectionTask act = (DelCollectionTask) task;
			// Mirrors the add listener: on a confirmed delete it restores the empty icon, clears
			// isFav and marks the state as changed.
			if (act.isDelete()) {
				if(isNightModel){
					btnCollection.setImageResource(R.drawable.collection_night);
				}else{
					btnCollection.setImageResource(R.drawable.collection);
				}
				isFav = false;
				favStatus = true;
				showToastCenter("取消收藏");
			} else {
				// A retry from here would find this task still running, so the failure is reported.
				TaskResultHandler.handerMessage(context, result);
			}

		}

		@Override
		public String getName() {
			return "DelCollectionTask";
		}

	};
	
	/**
	 * This shares mNewsInfoTask with getPushedNewsInfo. The running check therefore covers both,
	 * and whichever started first keeps its listener.
	 */
	private void getNewsInfo() {
		if (mNewsInfoTask == null
				|| mNewsInfoTask.getStatus() != Status.RUNNING) {

			TaskParams params = new TaskParams();
			params.put("newsid", newsId);

			mNewsInfoTask = new NewsInfoTask(context);
			mNewsInfoTask.setListener(mNewsInfoTaskListener);
			mNewsInfoTask.execute(params);
		}
	}
	
	private TaskListener mNewsInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// A failed refresh is ignored, so the screen keeps showing the News that came with the
			// intent.
			if (result == TaskResult.OK) {
				NewsInfoTask nit = (NewsInfoTask) task;
				news = nit.getNews();
				refreshNewsValue();
			}
		}

		@Override
		public String getName() {
			return "NewsInfoTask";
		}
	};
	
	private TaskListener mNewsInfoPushedTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				NewsInfoTask nit = (NewsInfoTask) task;
				news = nit.getNews();
				// On the id-only paths the views were never bound, so the full initData runs here
				// and only then is the ad requested, since showAd needs adBar.
				initData();
				doRetrieveAd();
			} else {
				// Without the item nothing can be shown, so the screen closes with the failure message.
				TaskResultHandler.handerMessage(context, result);
				finish();
			}
			// Runs on success and on failure alike; any exception from the dismiss is swallowed so
			// this callback never throws.
			try {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {}
		}

		@Override
		public String getName() {
			return "NewsInfoTask";
		}

	};
	
	private void getPushedNewsInfo() {
		if (mNewsInfoTask == null
				|| mNewsInfoTask.getStatus() != Status.RUNNING) {

			TaskParams params = new TaskParams();
			params.put("newsid", newsId);

			mNewsInfoTask = new NewsInfoTask(context);
			mNewsInfoTask.setListener(mNewsInfoPushedTaskListener);
			mNewsInfoTask.execute(params);
		}
	}
	
	// 分享前检查授权，未授权时先进入账号绑定
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both cases open the share editor when checkToken passes, or else the account screen
			// with bindType "share". Case 10 sends share_type 1 plus the post's weiboId, and case
			// 11 sends share_type 2 without it.
			switch (msg.what) {
			case 10:
				if (checkToken()) {
					Intent intent = new Intent(context, ShareEditActivity.class);
					intent.putExtra("share_type", 1);
					intent.putExtra("share", share);
					intent.putExtra("weiboId", news.getSinaBlogId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, AccountManageActivity.class);
					intent.putExtra("share_type", 1);
					intent.putExtra("share", share);
					intent.putExtra("weiboId", news.getSinaBlogId());
					intent.putExtra("bindType", "share");
					startActivity(intent);
				}
				break;
			case 11:
				if (checkToken()) {
					Intent intent1 = new Intent(context, ShareEditActivity.class);
					intent1.putExtra("share_type", 2);
					intent1.putExtra("share", share);
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(context, AccountManageActivity.class);
					intent1.putExtra("share_type", 2);
					intent1.putExtra("share", share);
					intent1.putExtra("bindType", "share");
					startActivity(intent1);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only sets the result; returning super's value lets the normal back handling close the
		// screen. The extra says whether the favourite state changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (favStatus) {
				intent.putExtra("refreshList", true);
			} else {
				intent.putExtra("refreshList", false);
			}
			setResult(Activity.RESULT_CANCELED, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		String url;
		switch(v.getId()){
		// Goes to the reply screen if a token is present, otherwise to account binding with
		// bindType "comment"; the same comment extras are passed either way.
		case R.id.btn_et_comment:
			
			if (checkToken()) {
				intent = new Intent(context, ReplyCommentActivity.class);
			}else{
				intent = new Intent(context, AccountManageActivity.class);
				intent.putExtra("bindType", "comment");
			}
			intent.putExtra("username", "");
			intent.putExtra("weiboid", news.getSinaBlogId());
			intent.putExtra("commenttype", "news");
			intent.putExtra("commentid", news.getId());
			// Started with request code 100.
			startActivityForResult(intent, 100);
			break;
			
		case R.id.btn_comment:
			intent = new Intent(context, CommentListActivity.class);
			intent.putExtra("commenttype", "news");
			intent.putExtra("id", news.getId());
			intent.putExtra("weiboid", news.getSinaBlogId());
			startActivity(intent);
			break;
			
		// The optional sound is best-effort; any exception from playing it is ignored so the
		// favourite toggle still proceeds.
		case R.id.btn_collection:
			if (Preferences.isVoiceOpen()) {
				try {
					Utility.ring(context, "sendmessage.mp3");
				} catch (Exception e) {
				}
			}
			// Chooses the request from isFav, which changes only when a task reports success, so
			// repeated taps before a reply send the same request again.
			if (isFav) {
				delCollectNews();
			} else {
				addCollectNews();
			}
			break;
			
		case R.id.btn_share:
			// The share payloads are built from the current news once; shareItems and the popup
			// are created anew on every click.
			if(shares == null){
				shares = ShareUtil.getShareInfo("weibao", this.news);
			}
			shareItems = ShareUtil.getShowShareItem(this.context, 1);
			popupWindow = ShareUtil.doShare(context, shareItemClickListener, shareItems);
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
		case R.id.header_btn_frist:
			// Same result as the back key and the swipe, followed by an explicit finish.
			Intent noticeIntent = new Intent();
			if (favStatus) {
				noticeIntent.putExtra("refreshList", true);
			} else {
				noticeIntent.putExtra("refreshList", false);
			}
			setResult(Activity.RESULT_CANCELED, noticeIntent);
			finish();
			break;
			
		case R.id.header_btn_second:
			intent = new Intent(context, SinaUserDetailActivity.class);
			intent.putExtra("news", this.news);
			startActivity(intent);
			break;
			
		case R.id.iv_news_content:
			// Opens the thumbnail URL with "thumbnail" replaced by "large" in the zoom viewer;
			// nothing happens when the item has no picture.
			url = news.getThumbnailPic();
			if(!TextUtils.isEmpty(url)){
				Intent photoViewIntent = new Intent();
				photoViewIntent.setClass(context, ZoomActivity.class);
				photoViewIntent.putExtra("PhotoUrl", url.replace("thumbnail", "large"));
				photoViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(photoViewIntent);
			}
			break;
			
		// Needs a network connection and otherwise only shows a toast. The font code 1/2/3 follows
		// the same "14"/"16"/other split used for the on-screen text sizes.
		case R.id.ll_later_read:
			ReaderLater readerLater = news.getReaderLater();
			if(!Connectivity.isConnected(context)){
				showToastCenter(getString(R.string.no_network_label));
			}else{
				//1:小号,2:中号,3:大号
				int fontSize;
				if ("14".equals(Preferences.getFontSize())) {
					fontSize = 1;
				} else if("16".equals(Preferences.getFontSize())){
					fontSize = 2;
				} else {
					fontSize = 3;
				}
				intent = new Intent(context, BrowserActivity.class);
				intent.setAction("ACTION.CBM.BROWSER");
				// The read-later URL is built from the article URL and the news id, and the night
				// and font parameters are appended to the result.
				String laterurl = HttpRequestHelper.getReadLaterUrl(readerLater.getUrl(), news.getId());
				// The font parameter is always appended, after the night flag in night mode. For
				// example, night mode with font "16" appends "&night=1&font=2".
				if(isNightModel){
					laterurl += "&night=1&font=" + fontSize;
				}else{
					laterurl += "&font=" + fontSize;
				}
				intent.putExtra("url", laterurl);
				intent.putExtra("news", news);
				context.startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * Reports the share to the server on a new thread so the click isn't blocked; any exception is
	 * printed and otherwise dropped.
	 */
	private void doShareCount(final int type){
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					HttpRequestHelper.getInstance(context).shareWeibao(type, news.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		}).start();
	}
	
	@SuppressWarnings("deprecation")
	OnItemClickListener shareItemClickListener = new OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the shareItems list built by the last share click, and the share
			// count is reported before the channel is handled, for every type including ones the
			// switch does not match.
			ShowShare ss = shareItems.get(position);
			doShareCount(ss.getType());
    		switch(ss.getType()){
    		case 1:
    			// Case 1 is the only weibo-style channel that also passes the post's weiboId to
    			// the share screen.
    			Share share = shares.get("sinaweibo");
    			Intent shareIntent = new Intent(context, ShareArticleToWeiboActivity.class);
    			shareIntent.putExtra("share", share);
    			shareIntent.putExtra("weiboId", news.getSinaBlogId());
    			startActivity(shareIntent);
    			break;
    		case 2:
    			share = shares.get("qweibo");
    			shareIntent = new Intent(context, ShareArticleToWeiboActivity.class);
    			shareIntent.putExtra("share", share);
    			startActivity(shareIntent);
    			break;
    		case 3:
    			share = shares.get("weixin");
    			// The chat-friend share sends the prepared subject, body and link together with
    			// the post's middle-size picture.
    			ShareUtil.shareToWechat(share.getSubject(), share.getBody(), share.getShareLink(), news.getSinaMiddlePic());
    			break;
    		case 4:
    			share = shares.get("weixintimeline");
    			// The moments share uses the post text instead of the prepared body.
    			ShareUtil.shareWechatMoments(share.getSubject(), news.getSinaText(), share.getShareLink(), news.getSinaMiddlePic());
    			break;
    		case 5:
    			shareToEmail();
    			break;
    		// Looks for either of two package names, in that order, and sends the item's share
    		// link to that app's add activity.
    		case 7:
    			Intent readIntent = new Intent();
                ComponentName cn = null;
                if(Utility.validateApp(context,"com.ideashower.readitlater.pro")){
                       cn = new ComponentName("com.ideashower.readitlater.pro","com.ideashower.readitlater.activity.AddActivity");
                }else if(Utility.validateApp(context,"com.pocket.cn")){
                    cn = new ComponentName("com.pocket.cn","com.ideashower.readitlater.activity.AddActivity");
                }
                readIntent.setComponent(cn);
                readIntent.putExtra(Intent.EXTRA_TEXT,news.getShareLink());  
                startActivity(readIntent);
    			break;
    		case 8:
    			// Copies "@" + user name + "：" + post text to the clipboard.
    			showToastCenter("复制成功！");
	    		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	    		cm.setText("@" + news.getSinaUserName() + "：" + news.getSinaText());
    			break;
    		case 10:
    			// Passes a fixed title with the link, body and image URL from the "qq" payload.
    			share = shares.get("qq");
    			ShareUtil.shareToQQ("行业微报分享", share.getShareLink(), 
    					share.getBody(), share.getImageUrl());
    			break;
    		case 11:
    			share = shares.get("qzone");
    			shareIntent = new Intent(context, ShareArticleToWeiboActivity.class);
    			shareIntent.putExtra("share", share);
    			startActivity(shareIntent);
    			break;
    		}
    		// The popup is closed after every item click, whatever the type.
    		dismissPopupWindow();
		}
		
	};
	
    private void dismissPopupWindow(){
		// Checks both null and showing so it can be called even when no popup was ever opened.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
    
    /**
     * 用邮件分享
     */
    private void shareToEmail(){
		// Sends the "email" payload as an ACTION_SEND intent, with the HTML body converted to
		// styled text.
		Share share = shares.get("email");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("message/rfc822");
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, share.getSubject());
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(share.getBody()));
		startActivity(intent);
	}
    ImageCacheCallback callback = new ImageCacheCallback() {
		
		@Override
		public void refresh(String url, Bitmap bitmap) {
		}
	};
	/*监听屏幕触摸事件并把它分发给持有的手势监听器*/
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector's return value is ignored and the event always continues through normal
		// dispatch, so buttons and scrolling still get their touches while flings are watched.
		mGestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent event) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent event) {
		
	}
	
	/**
	 * A rightward swipe closes the screen the same way the back button does. It needs more than
	 * 150 px of rightward travel. The ratio of upward rise to rightward run must then be above
	 * -0.4 and at most 0.7, which is about 22° downward to 35° upward. For example, a run of 200
	 * px with a rise of 100 px gives 0.5 and closes the screen. run is always above 150 here,
	 * so the division never sees zero.
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		boolean result = false;
		if ((event2.getX() - event1.getX()) > 150) {
			 float firstX = event1.getX();
             float firstY = event1.getY();
               
             float currentX = event2.getX();
             float currentY = event2.getY();
               
             float rise = firstY - currentY;
             float run = currentX - firstX;
             double slope = rise / run;
             if(slope > -0.4 && slope <= 0.7){
            	
            	 Intent intent = new Intent();
            	 if (favStatus) {
            		 intent.putExtra("refreshList", true);
            	 } else {
            		 intent.putExtra("refreshList", false);
            	 }
  				 setResult(Activity.RESULT_CANCELED, intent);
  				 finish();
             }
             // true is returned for any rightward travel over 150 px, even when the slope check
             // rejects the gesture and the screen stays open.
             result = true;
		}
		
		return result;
	}
}
