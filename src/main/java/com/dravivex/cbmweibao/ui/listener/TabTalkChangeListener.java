/*
 * Drives the talk tab of the home screen. When a ViewChangeEvent selects this tab, it builds the
 * article list once: a pull-to-refresh list with a carousel ad header and a loading footer. It
 * puts that list into the event's container and sets up the shared header bar. On the first load
 * the activity allows, it shows cached articles and ads read from storage, then starts an
 * ArticleTask and an AdTask. The task listeners either replace or append list data, write good
 * results back to the same cache files, and fall back to those files on failure. Paging state
 * copied from each result feeds the next load-more request, which fires when the list is scrolled
 * to its end.
 */
package com.dravivex.cbmweibao.ui.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.TaskResultHandler;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.adapter.TalkAdapter;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.db.CBMWeibao;
import com.dravivex.cbmweibao.entity.Ad;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.ArticleWapper;
import com.dravivex.cbmweibao.task.AdTask;
import com.dravivex.cbmweibao.task.ArticleTask;
import com.dravivex.cbmweibao.ui.ArticleActivity;
import com.dravivex.cbmweibao.ui.Framework;
import com.dravivex.cbmweibao.ui.HomeActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;
import com.dravivex.cbmweibao.ui.ViewChangeEvent;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskAdapter;
import com.dravivex.task.TaskListener;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.dravivex.util.Utility;
import com.dravivex.widget.ad.CarouselAd;
import com.dravivex.widget.ptr.PullToRefreshBase;
import com.dravivex.widget.ptr.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

public class TabTalkChangeListener implements PropertyChangeListener{
	
	/**
	 * Typed as HomeActivity because canRefresh, setCanRefresh and the header lookups in
	 * updateViews are called on it.
	 */
	private HomeActivity context;
	
	/** Adapter */
	private TalkAdapter mArticleAdapter;
	
	/** 列表 */
	private PullToRefreshListView mArticleListView;
	
	/** Task */
	private GenericTask mArticleTask;
	
	/** 访谈页 View */
	private View vArticle;

	/** Loading  */
	private View mFooterView;
	
	/** 当前类别  */
	private int currentType;
	
	/** 加载UI Dialog */
	private Dialog loadingDialog;
	
	private ViewGroup currentContainer;
	
	/** LayoutInflater */
	private LayoutInflater mInflater;
	
	/** Article paging mechanism control */
	private int pageOfArticle;
	/**
	 * The search id, total pages and since-time come from the last article result (or from the
	 * cache) and are sent back with the next page request.
	 */
	private int searchidOfArticle;
	/**
	 * Starts at 2 so that the first request (p = 0) passes the p <= totalpageOfArticle check in
	 * doRetrieveArticle before any result has set it.
	 */
	private int totalpageOfArticle = 2;
	private String sinceTimeOfArticle = "";
	
	/**
	 * The list starts GONE and is made visible the first time data arrives from the cache or the
	 * network; this flag keeps that from happening twice.
	 */
	private boolean hasInitArticleView = false;
	
	/** 是否请刷新当前数据源 */
	private boolean isRefresh = true;
	
	/**
	 * Kept so that getAd can skip starting a new ad task while one is still RUNNING.
	 */
	private GenericTask mAdTask;
	
	/**
	 * Created together with the list in getArticleContentView, so it is null until the tab is
	 * first shown; propertyChange checks for that.
	 */
	CarouselAd carouselAd;
	
	/**
	 * The context must be a HomeActivity, or the cast throws ClassCastException; currentType
	 * starts as TAB_TALK.
	 */
	public TabTalkChangeListener(Context context) {
		this.context = ((HomeActivity)context);
		this.currentType = Framework.TAB_TALK;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other event types are ignored; the new value is unboxed, so a null new value would throw
		// NullPointerException.
		if(evt instanceof ViewChangeEvent) {
			int newValue = (Integer) evt.getNewValue();
			// Switching to any other tab only pauses the carousel; the list and its data stay as
			// they are for when the user comes back.
			if(newValue != Framework.TAB_TALK) {		
				if(carouselAd != null) {
					carouselAd.stopAd();
				}
			} else {
				ViewChangeEvent viewChangeEvent = (ViewChangeEvent) evt;
				ViewGroup viewGroup = (ViewGroup) viewChangeEvent.getView();
				this.viewChange(newValue,viewGroup);
				if(carouselAd != null) {
					carouselAd.startAd();
				}
			}
		}
	}
	
	private void viewChange(int newType,ViewGroup currentContainer) {
		
		if(currentContainer == null) return;
		
		// propertyChange only calls this with TAB_TALK, so currentType stays TAB_TALK here.
		if(newType != Framework.TAB_TALK) {
			currentType = newType;
		}
		this.currentContainer = currentContainer;
		
		View vNew = null;
		// Redraws existing rows, such as read marks, before the list is attached again.
		if(mArticleAdapter != null) {
			mArticleAdapter.notifyDataSetChanged();
		}
		// Only TAB_TALK builds a view.
		switch (currentType) {
		case Framework.TAB_TALK:
			vNew = getArticleContentView();
			break;
		}
		
		currentContainer.removeAllViews();
		currentContainer.addView(vNew);
		
		// Must run after getArticleContentView, because it uses mArticleAdapter, mArticleListView
		// and carouselAd, which that method creates.
		updateViews();
	}
	
	private void updateViews() {
		// The dialog is created once and reused on later visits.
		if(loadingDialog == null) {
			loadingDialog = Utility.createLoadingDialog(context, "加载中...");
		}
		context.findViewById(R.id.home_ll_header_root).setVisibility(View.VISIBLE);
		context.findViewById(R.id.header_default).setVisibility(View.VISIBLE);
		context.findViewById(R.id.header_btn_frist).setVisibility(View.INVISIBLE);
		context.findViewById(R.id.header_btn_second).setVisibility(View.INVISIBLE);
		if(Preferences.isNightModel()) {
			context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar_night);
		} else {
			context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar);
		}
		TextView tvTitle = (TextView) context.findViewById(R.id.header_title);
		tvTitle.setText("访谈");
		tvTitle.setOnClickListener(new TitlebarOnClickListener());	
		switch (currentType) {
		case Framework.TAB_TALK:
			if (context.canRefresh(currentType)) {
				String adpath = DirUtil.getStoragePath("/dravivex/cbm/article/")+currentType+"adgroup";
				Object ado = Utility.deserializationOfObject(new File(adpath));
				List<Ad> ads = null;
				if(ado != null && ado instanceof List){
					ads = (List<Ad>) ado;
				}
				// A missing or empty cache leaves the carousel as it is.
				if(ads !=null && ads.size()>0){
					carouselAd.setAds(ads);
				}
				
				String path = DirUtil.getStoragePath("/dravivex/cbm/article/")+Framework.TAB_TALK;
				Object object = Utility.deserializationOfObject(new File(path));
				ArticleWapper articleWapper = null;
				if(object instanceof ArticleWapper) {
					articleWapper = (ArticleWapper) object;
				}
				// Cached articles are shown at once, before the network reply comes in.
				if(articleWapper != null) {
					mArticleAdapter.refresh(articleWapper.getArticles());
					mArticleListView.setVisibility(View.VISIBLE);
					hasInitArticleView = true;
				}
				context.setCanRefresh(currentType, false);
				// If show throws (for example, when the window is gone), the error is swallowed so
				// the load still starts.
				try{loadingDialog.show();} catch (Exception ex){}
				// Page 0, search id 0 and an empty since-time ask for the first page; the result
				// callback runs later, after isRefresh is set to true below.
				doRetrieveArticle(currentType, 0, 0, "");
				getAd();
				isRefresh = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For type 23 results: a non-empty list goes to the carousel and overwrites the ad cache, an
	 * empty list calls getAd again, and a null list does nothing. On failure, the cached list is
	 * shown if it has entries.
	 */
	private TaskListener mAdTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			AdTask adTask = (AdTask)task;
			if(TaskResult.OK == result) {
				if(adTask.getType() == 23) {
					if(adTask.getAds() != null) {
						if(adTask.getAds().size() == 0) {
							getAd();
						} else {
							carouselAd.setAds(adTask.getAds());
							String path = DirUtil.getStoragePath("/dravivex/cbm/article/")+currentType+"adgroup";
							if(path != null) {
								File myObjectFile = new File(path);
								if (myObjectFile.exists()) {
									// The old file is deleted first, so the cache holds only the
									// newest list.
									myObjectFile.delete();
								}
								Utility.serializationOfObject(adTask.getAds(),myObjectFile);
							}
						}
					}
				}
			} else {
				if(adTask.getType() == 23) {
					
					String path = DirUtil.getStoragePath("/dravivex/cbm/article/")+currentType+"adgroup";
					Object object = Utility.deserializationOfObject(new File(path));
					List<Ad> ads = null;
					if(object instanceof List){
						ads = (List<Ad>)object;
					}
					
					if(ads != null && ads.size() > 0) {
						carouselAd.setAds(ads);
					}
					
				}
			}
		}

		@Override
		public String getName() {
			return "adTask";
		}
	};
	
	/** 每 5 秒自动翻到下一张广告 */
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msgMessage){
			// Each message moves the pager one page forward with animation; removing pending
			// what=0 messages before posting again keeps at most one queued, so the 5 s pace
			// holds.
			carouselAd.getViewPager().setCurrentItem(carouselAd.getViewPager().getCurrentItem()+1, true);
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0,5000);
		}
	};
	
	/**
	 * Dismisses only a dialog that is showing, and swallows any exception from a window that is
	 * already gone.
	 */
	private void dismissDialog() {
		try {
			if ((loadingDialog != null) && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception ex) {
		}
	}	
	
	private TaskListener mArticleTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
		}

		
		// Always dismisses the dialog, passes the result to TaskResultHandler and ends the pull
		// indicator at the end. Success with isRefresh replaces the rows and rewrites the cache;
		// success otherwise appends the rows. Failure on refresh reloads rows and paging from the
		// cache, and failure on load-more only hides the footer.
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissDialog();
			TaskResultHandler.handerMessage(context,result);
			ArticleTask articleTask = (ArticleTask) task;
			if(TaskResult.OK == result) {
				if(isRefresh) {
					mArticleAdapter.refresh(articleTask.getArticles());
					String path = DirUtil.getStoragePath("/dravivex/cbm/article/")+currentType;
					if(path != null) {
						File myObjectFile = new File(path);
						if (myObjectFile.exists()) {
							myObjectFile.delete();
						}
						Utility.serializationOfObject(articleTask.getWapper(),myObjectFile);
					}
				} else {
					mArticleAdapter.add(articleTask.getArticles());
				}
				
				mFooterView.setVisibility(View.GONE);
				// The footer is added only once, when the view is built, so after being removed
				// here (for example, totalpage = 1) it does not come back.
				if(mArticleListView.getRefreshableView().getFooterViewsCount() > 0 && articleTask.getTotalpage() <= 1) {
					mArticleListView.getRefreshableView().removeFooterView(mFooterView);
				}
				
				// Example: a result with page 1 of 3 makes the next scroll to the end request p =
				// 2 with this searchid and sincetime.
				pageOfArticle = articleTask.getPage();
				searchidOfArticle = articleTask.getSearchid();
				totalpageOfArticle = articleTask.getTotalpage();
				sinceTimeOfArticle = articleTask.getSincetime();
				
				if(!hasInitArticleView) {
					mArticleListView.setVisibility(View.VISIBLE);
					hasInitArticleView = true;
				}
			}  else {
				if(isRefresh) {
					String path = DirUtil.getStoragePath("/dravivex/cbm/article/")+currentType;
					Object object = Utility.deserializationOfObject(new File(path));
					ArticleWapper articleWapper = null;
					if(object instanceof ArticleWapper) {
						articleWapper = (ArticleWapper) object;
					}
					if(articleWapper != null) {
						mArticleAdapter.refresh(articleWapper.getArticles());
						pageOfArticle = articleWapper.getPage();
						searchidOfArticle = articleWapper.getSearchId();
						totalpageOfArticle = articleWapper.getTotalPage();
						sinceTimeOfArticle = articleWapper.getSinceTime();
					}
					
					mFooterView.setVisibility(View.GONE);
					if(mArticleListView.getRefreshableView().getFooterViewsCount() > 0 && totalpageOfArticle <= 1) {
						mArticleListView.getRefreshableView().removeFooterView(mFooterView);
					}
					
					if(!hasInitArticleView) {
						mArticleListView.setVisibility(View.VISIBLE);
						hasInitArticleView = true;
					}
				} else {
					// Paging is left as it was, so the next scroll to the end asks for the same
					// page again.
					mFooterView.setVisibility(View.GONE);
				}
				
			}
			
			mArticleListView.onRefreshComplete();
		}




		@Override
		public String getName() {
			return "ArticleTask";
		}
	};
	
	
	/**
	 * Clicks on the carousel header or the footer give items that are not Article and are ignored.
	 */
	private AdapterView.OnItemClickListener articleOnItemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter adapter = parent.getAdapter();
			Object obj = adapter.getItem(position);
			if(obj instanceof Article) {
				Article article = (Article)obj;
				ContentValues values = new ContentValues();
				values.put("_id", ""+article.getArticleId());
				values.put("isread", 1);
				// The check keeps a second row with the same _id from being inserted; refresh()
				// then redraws the rows so the read state shows.
				if (!isExists(article.getArticleId())) {
					context.getContentResolver().insert(CBMWeibao.Markread.CONTENT_URI,
							values);
				}
				mArticleAdapter.refresh();
				Intent i = new Intent();
				
				if(article.getType() == 4) {
					i.setClass(context, TopicArticleListActivity.class);
					// The article id is cast to int, so ids above Integer.MAX_VALUE would wrap.
					i.putExtra("id", (int) article.getArticleId());
					i.putExtra("title", article.getTitle());
				} else {
					String articleUrl = HttpRequestHelper.getInstance(context).buildArticleUrl(article.getArticleId());
					i.setClass(context, ArticleActivity.class);
					i.setAction("ACTION.CBM.BROWSER");
					i.setData(Uri.parse(articleUrl));
					i.putExtra("article", article);
				}
				context.startActivity(i);
			}
		}
	};
	
	/**
	 * Builds the view tree on the first call only; later calls find the list again and reapply the
	 * theme colours. The footer is hidden each time.
	 */
	private View getArticleContentView() {
		
		if (mFooterView == null) {
			mFooterView = mInflater.inflate(R.layout.listview_footer_loading, null);
		}
		mFooterView.setVisibility(View.GONE);
		
		if (vArticle != null) {
			mArticleListView = (PullToRefreshListView)vArticle.findViewById(R.id.home_content_listview);
		} else {
			vArticle = mInflater.inflate(R.layout.home_content_article, null);
			vArticle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mArticleListView = (PullToRefreshListView)vArticle.findViewById(R.id.home_content_listview);
			mArticleAdapter = new TalkAdapter(context);
			mArticleListView.setVisibility(View.GONE);
			
			carouselAd = new CarouselAd(context);
			carouselAd.setHandler(handler);
			
			// The header and footer are added before setAdapter, which older ListView versions
			// require (they throw IllegalStateException otherwise).
			mArticleListView.getRefreshableView().addHeaderView(carouselAd.getAdView());
			
			mArticleListView.getRefreshableView().addFooterView(mFooterView);
			mArticleListView.setAdapter(mArticleAdapter);
			mArticleListView.setOnItemClickListener(articleOnItemClickListener);
			mArticleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			    
			    @Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			    	// isRefresh is set only when no article task is running; if one is,
			    	// doRetrieveArticle also does nothing and that task's result ends the pull
			    	// indicator.
			    	if(mArticleTask == null || mArticleTask.getStatus() != AsyncTask.Status.RUNNING) isRefresh = true;
					doRetrieveArticle(currentType,0,0,"");
					getAd();
				}});
			
			mArticleListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mArticleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

						Context mContext = view.getContext();
						WeibaoApplication application = ((WeibaoApplication) mContext
								.getApplicationContext());
						
						// Example: with 21 items including the footer, reaching position 20 while
						// page 1 < total 3 and auto-load is on requests page 2.
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& application.isAutoLoadMore()) {
							if(pageOfArticle < totalpageOfArticle && (mArticleTask == null || mArticleTask.getStatus() != AsyncTask.Status.RUNNING)) {
								isRefresh = false;
								doRetrieveArticle(currentType, pageOfArticle + 1
										, searchidOfArticle, sinceTimeOfArticle);
							}
						}
						
						break;

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
		
		// Colours are set on every call, so a night-mode change shows on the next visit to the
		// tab.
		if(Preferences.isNightModel()) {
			
			vArticle.setBackgroundColor(context.getResources().getColor(R.color.night_bg));
			mArticleListView.getRefreshableView().setDivider(
					context.getResources().getDrawable(
							R.drawable.divider_line_night));
			mArticleListView.getRefreshableView().setSelector(context.getResources().getDrawable(R.color.selector_list_item_night));
			((TextView)mFooterView.findViewById(R.id.tvLoading)).setTextColor(context.getResources().getColor(R.color.night_title));
		} else {
			vArticle.setBackgroundResource(R.drawable.bg);
			mArticleListView.getRefreshableView().setDivider(
					context.getResources().getDrawable(
							R.drawable.divider_line));
			mArticleListView.getRefreshableView().setSelector(context.getResources().getDrawable(R.color.selector_list_item));
			((TextView)mFooterView.findViewById(R.id.tvLoading)).setTextColor(context.getResources().getColor(R.color.black));
		}
		
		return vArticle;
	
	}
	
	/**
	 * Does nothing while an ad task is running; only TAB_TALK puts a type (23) into the params.
	 */
	private void getAd() {
		if (mAdTask == null
				|| mAdTask.getStatus() != AsyncTask.Status.RUNNING) {
			mAdTask = new AdTask(context);
			TaskParams params = new TaskParams();
			switch (currentType) {
			case Framework.TAB_TALK:
				params.put("type", 23);
				break;
			}
			mAdTask.setListener(mAdTaskListener);
			mAdTask.execute(params);
		}
	}
	
	
	/**
	 * Starts a request only when no article task is running and p is at most totalpageOfArticle;
	 * otherwise no request is sent. The footer is shown only for load-more (isRefresh false).
	 */
	private void doRetrieveArticle(int currentType, int p,int sid,String st) {
		if (mArticleTask == null
				|| mArticleTask.getStatus() != AsyncTask.Status.RUNNING) {
			mArticleTask = new ArticleTask(context);
			mArticleTask.setListener(mArticleTaskListener);
			if(p <= totalpageOfArticle) {
				if(!isRefresh) {
					mFooterView.setVisibility(View.VISIBLE);
				}
				TaskParams params = new TaskParams();
		        params.put("type", currentType);
		        params.put("p", p);
		        params.put("sid", sid);
		        params.put("st", st);
		        mArticleTask.execute(params);
			}
		}
	}
	
	/**
	 * Looks up the Markread row by _id and returns true when any row matches; the cursor is closed
	 * in finally on every path.
	 */
	private boolean isExists(long aid) {
		String where = "_id = " + aid;
		Cursor cursor = context.getContentResolver().query(
				CBMWeibao.Markread.CONTENT_ID_URI, null, where, null, null);
		try {
			if (cursor.getCount() == 0) {
				return false;
			}
			return true;
		} finally {
			cursor.close();
		}
	}

}
