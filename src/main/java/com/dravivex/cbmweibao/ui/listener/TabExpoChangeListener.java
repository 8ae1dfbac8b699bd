/*
 * Builds and shows the expo tab of the home screen when a tab-change event selects it. The first
 * visit inflates a list with a carousel ad header and an adapter, and later visits reuse that view
 * and only reapply the day or night theme. updateViews then sets the shared header and takes the
 * expo id from a cached share config. It also starts an expo list request and an ad request, each
 * skipped while its previous task is still running. Task listeners fill the adapter and the
 * carousel, a handler advances the carousel every five seconds, and tapping an item clears its
 * stored update flag and opens a screen chosen by its type.
 */
package com.dravivex.cbmweibao.ui.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.ShareConfigWraper;
import com.dravivex.cbmweibao.expo.ExpoAdapter;
import com.dravivex.cbmweibao.expo.ExpoItem;
import com.dravivex.cbmweibao.expo.ExpoNewsActivity;
import com.dravivex.cbmweibao.expo.ExpoTask;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.task.AdTask;
import com.dravivex.cbmweibao.ui.Framework;
import com.dravivex.cbmweibao.ui.HomeActivity;
import com.dravivex.cbmweibao.ui.ViewChangeEvent;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.ECListActivity;
import com.dravivex.cbmweibao.ui.ExpoCompanyTypeActivity;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskAdapter;
import com.dravivex.task.TaskListener;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.dravivex.util.Utility;
import com.dravivex.widget.ad.CarouselAd;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 展会
 * 
 */
public class TabExpoChangeListener implements PropertyChangeListener {
	private HomeActivity context;
	/**
	 * Last started tasks, kept so that a new request is skipped while the previous one is still
	 * RUNNING.
	 */
	private GenericTask mExpoTask;
	private GenericTask mAdTask;
	private ListView mExpoListView;

	private ExpoAdapter mExpoAdapter;
	private LayoutInflater mInflater;
	/**
	 * Inflated content view, created once by getExpoContentView and reused on each later visit to
	 * the tab.
	 */
	private View vExpo;
	/** 判断是否需要重新获取数据 */
	public boolean needGetData = true;
	/**
	 * Copied from the cached share config in updateViews and stays 0 until a config with a list is
	 * found; it is passed along with item clicks.
	 */
	private int expoId;
	/**
	 * Created lazily on the first updateViews call and reused afterwards; closed through
	 * dismissDialog.
	 */
	private Dialog loadingDialog;

	/**
	 * The target screen is chosen from the item's type, compared case-insensitively; "web" and any
	 * unmatched type both open the browser with the item's link.
	 */
	private AdapterView.OnItemClickListener expOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ExpoItem item = (ExpoItem) parent.getAdapter().getItem(position);

			Intent intent = new Intent();
			// Clears this item's stored update flag, then the redraw below lets the list reflect
			// it.
			refreshNewMessage(expoId + "", item.getId() + "");
			mExpoAdapter.notifyDataSetChanged();

			if ("web".equalsIgnoreCase(item.getType())) {
				intent.setClass(context, BrowserActivity.class);
				intent.setAction("ACTION.CBM.BROWSER");
				intent.putExtra("url", item.getLink());
				intent.putExtra("entry", "expo");
			} else if ("jsoncompany".equalsIgnoreCase(item.getType())) {// 参展商
				intent.setClass(context, ECListActivity.class);
				intent.putExtra("expoid", expoId);
				intent.putExtra("isAll", true);
			} else if ("JsonCompanyCategory".equalsIgnoreCase(item.getType())) {// 参展商分类
				intent.setClass(context, ExpoCompanyTypeActivity.class);
				intent.putExtra("expoid", expoId);
				intent.putExtra("title", item.getName());
			} else if ("JsonCompanyFavorit".equalsIgnoreCase(item.getType())) {// 我感兴趣
				intent.setClass(context, ECListActivity.class);
				intent.putExtra("expoid", expoId);
				intent.putExtra("isFav", true);
			} else if ("JsonNews".equalsIgnoreCase(item.getType())) {// 展会资讯
				intent.setClass(context, ExpoNewsActivity.class);
				intent.putExtra("expo_news_id", expoId);
			} else {
				intent.setClass(context, BrowserActivity.class);
				intent.setAction("ACTION.CBM.BROWSER");
				intent.putExtra("url", item.getLink());
				intent.putExtra("entry", "expo");
			}
			context.startActivity(intent);
		}
	};

	public TabExpoChangeListener(Context context) {
		// Throws ClassCastException unless the context is a HomeActivity, since header views and
		// the refresh check come from that activity.
		this.context = (HomeActivity) context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event instanceof ViewChangeEvent) {
			// Assumes the new value is an Integer tab id; events for any other tab are ignored.
			int type = (Integer) event.getNewValue();
			if (type == Framework.TAB_EXPO) {
				ViewChangeEvent changeEvent = (ViewChangeEvent) event;
				ViewGroup container = (ViewGroup) changeEvent.getView();
				viewChange(type, container);
			}
		}
	}

	private void viewChange(int type, ViewGroup container) {
		if (container != null) {
			// Building the view first also creates mExpoAdapter on the first visit, which
			// updateViews needs before it can call setExpoId.
			View view = getExpoContentView();
			container.removeAllViews();
			container.addView(view);
			updateViews();
		}
	}

	private void updateViews() {
		if (loadingDialog == null) {
			loadingDialog = Utility.createLoadingDialog(this.context, "加载中...");
		}
		context.findViewById(R.id.home_ll_header_root).setVisibility(View.VISIBLE);
		context.findViewById(R.id.header_default).setVisibility(View.VISIBLE);
		context.findViewById(R.id.header_btn_frist).setVisibility(View.INVISIBLE);
		if (Preferences.isNightModel()) {
			context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar_night);
		} else {
			context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar);
		}
		((TextView) context.findViewById(R.id.header_title)).setText("展会");

		ShareConfigWraper wrapper = ShareUtil.getExpoList();
		// When the activity reports that this tab can't refresh, nothing is loaded or requested.
		if (context.canRefresh(Framework.TAB_EXPO)) {
			// Shown only when the expo task below starts and dismisses it. Any exception from show is
			// swallowed so the data requests below still run.
			try {
				if (needGetData) loadingDialog.show();
			} catch (Exception e) {
			}
			// A cached config with a list supplies the expo id at once, so the dialog is closed
			// without waiting for the task.
			if (wrapper != null && wrapper.getExpoConfigList() != null) {
				expoId = wrapper.getExpoId();
				mExpoAdapter.setExpoId(expoId);
				dismissDialog();
			}

			// needGetData drops to false after the first request, so later visits don't refetch
			// the list until something sets it true again; the ad request below still runs on each
			// visit.
			if (needGetData) {
				doRetrieveExpo();
				needGetData = false;
			}

			getAd();
		}
	}

	private View getExpoContentView() {

		// Reuse path: only the list reference is looked up again, because the adapter, carousel
		// and click listener were attached on first inflation.
		if (vExpo != null) {
			mExpoListView = (ListView) vExpo.findViewById(R.id.home_content_listview);
		} else {
			vExpo = mInflater.inflate(R.layout.home_content_default2, null);
			vExpo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			mExpoListView = (ListView) vExpo.findViewById(R.id.home_content_listview);
			mExpoAdapter = new ExpoAdapter(context);
			carouselAd = new CarouselAd(context);
			carouselAd.setHandler(handler);
			// The carousel view is added as a header before setAdapter, the order ListView
			// requires for header views on older platforms.
			mExpoListView.addHeaderView(carouselAd.getAdView());

			mExpoListView.setAdapter(mExpoAdapter);
			mExpoListView.setOnItemClickListener(expOnItemClickListener);

			mExpoListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}

		// The theme is reapplied on every call, so a night-mode change shows on the next visit.
		if (Preferences.isNightModel()) {
			vExpo.setBackgroundResource(R.color.night_bg);
			mExpoListView.setDivider(context.getResources().getDrawable(R.drawable.divider_line_night));
			mExpoListView.setSelector(context.getResources().getDrawable(R.color.selector_list_item_night));
		} else {
			vExpo.setBackgroundResource(R.drawable.bg);
			mExpoListView.setDivider(context.getResources().getDrawable(R.drawable.divider_line));
			mExpoListView.setSelector(context.getResources().getDrawable(R.color.selector_list_item));
		}

		return vExpo;
	}

	private void doRetrieveExpo() {
		// An AsyncTask can run only once, so a new ExpoTask is built unless the previous one is
		// still RUNNING.
		if (mExpoTask == null || mExpoTask.getStatus() != AsyncTask.Status.RUNNING) {
			mExpoTask = new ExpoTask(context);
			mExpoTask.setListener(mExpoTaskListener);
			mExpoTask.execute();
		}
	}

	private void getAd() {
		// Uses the same single-run guard as doRetrieveExpo, and the request carries a type of 16.
		if (mAdTask == null || mAdTask.getStatus() != AsyncTask.Status.RUNNING) {
			mAdTask = new AdTask(context);
			TaskParams params = new TaskParams();
			params.put("type", 16);
			mAdTask.setListener(mAdTaskListener);
			mAdTask.execute(params);
		}
	}

	private TaskListener mExpoTaskListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "ExpoTask";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The dialog is dismissed whatever the result, but the adapter is refreshed only on
			// OK, so a failure leaves the previous items in place.
			dismissDialog();
			ExpoTask et = (ExpoTask) task;
			if (TaskResult.OK == result) {
				mExpoAdapter.refresh(et.getExpoItems());
			}
		}
	};

	private void dismissDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	CarouselAd carouselAd;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Advances the carousel by one page with smooth scrolling on each message.
			carouselAd.getViewPager().setCurrentItem(carouselAd.getViewPager().getCurrentItem() + 1, true);

			// Removing any pending message 0 first keeps a single scheduled tick, so pages change
			// every 5000 ms instead of ticks piling up.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 5000);
		}
	};

	private TaskListener mAdTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);

		}

		@SuppressWarnings({ "unchecked", "static-access" })
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			AdTask at = (AdTask) task;
			// An OK result with an empty list asks again through getAd, which starts a request
			// only if mAdTask isn't RUNNING; a null list or a failed result leaves the carousel
			// unchanged.
			if (TaskResult.OK == result && at.getAds() != null) {
				if (at.getAds().size() == 0) {
					getAd();
				} else {
					carouselAd.setAds(at.getAds());
				}
			}
		}

		@Override
		public String getName() {
			return "adTask";
		}
	};

	private void refreshNewMessage(String expoId, String itemId) {
		// The key combines both ids. For example, expoId 3 and itemId 12 give
		// expo_expoid_3_itemId_12, and commit writes the value synchronously.
		String saveName = "expo_expoid_" + expoId + "_itemId_" + itemId;
		WeibaoApplication.mExpoCheckUpdatePref.edit().putBoolean(saveName, false).commit();
	}

}
