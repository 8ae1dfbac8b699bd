/*
 * Shows a keyword search over the companies of one expo, whose id comes from the "expoid" intent
 * extra, and opens a tapped result's URL in BrowserActivity. A tap on the search button resets
 * paging and starts a SearchCompanyTask for page 0. When the list comes to rest with its last row
 * visible, the next page is requested, sending the sid and sincetime that the previous response
 * returned. The shared fields page, sid, sincetime, totalPage and isRefresh link the search
 * button, the scroll listener, doSearch and the task listener. At most one task runs at a time,
 * because every entry point checks mSearchTask's status first.
 */
package com.dravivex.cbmweibao.expo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.BaseActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.TaskResultHandler;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.task.SearchCompanyTask;
import com.dravivex.cbmweibao.adapter.ExpoCompanyAdapter;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskAdapter;
import com.dravivex.task.TaskListener;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.dravivex.util.Utility;

/**
 * Receives clicks from the back button, the search button and the clear-key icon, and tells them
 * apart by view id.
 */
public class SearchCompanyResultActivity extends BaseActivity implements View.OnClickListener{

	
	private Context context;
	private LayoutInflater mInflater;
	private ListView listView;
	int expoId; //展会Id
	private ExpoCompanyAdapter adapter;
	private View mFooterView; //列表底部
	
	/**
	 * Holds the latest search task, and each call to doSearch replaces it; its RUNNING status is
	 * what blocks overlapping requests.
	 */
	private SearchCompanyTask mSearchTask;
	private Dialog loadingDialog;
	
	/**
	 * True for a fresh search, which shows the loading dialog and turns a failure into the error
	 * view; false for page loads, which show the footer and pass failures to TaskResultHandler.
	 */
	private boolean isRefresh = true;
	/**
	 * Page number of the request in flight or last loaded, where 0 is the first page; the listener
	 * overwrites it with the page the response reports.
	 */
	private int page  = 0;
	/**
	 * Search id from the last response, sent back on later page requests; a new search resets it
	 * to 0.
	 */
	private int sid = 0;
	private String searchKey;
	/**
	 * Value from the last response, sent as "st" on page loads; fresh searches and reloads send ""
	 * instead.
	 */
	private String sincetime ="";
	/**
	 * Stays 0 until a response arrives, so a scroll before any results sets page to 1, fails 1 <=
	 * 0 and sends nothing.
	 */
	private int totalPage = 0;
	
	
	private ImageView btnBack; //返回
	private Button btnSearch; //搜索
	
	private View searchTipView;
	private TextView tvSearchResultCount; //搜索结果数目
	private EditText etSearchKey; //搜索框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		context = this;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Falls back to 0 when the extra is missing.
		expoId = getIntent().getIntExtra("expoid", 0); //得到展会Id
		
		initViews();
		initValues();
		
		// Must run after initViews, because it restyles tvSearchResultCount, btnSearch, listView
		// and mFooterView, which are assigned there.
		initNightModel();

	}
	
	private void initViews(){
		btnBack = (ImageView) findViewById(R.id.header_btn_frist);
		btnBack.setVisibility(View.VISIBLE);
		btnSearch = (Button)findViewById(R.id.header_btn_second);
		etSearchKey = (EditText) findViewById(R.id.et_search_key);
		etSearchKey.setHint("搜索展商");
		
		// The footer is inflated once and hidden; it joins the list only after a response reports
		// more than one page.
		if(mFooterView == null){
			mFooterView = mInflater.inflate(R.layout.listview_footer_loading, null);
			mFooterView.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.lv_search_result); 
		adapter = new ExpoCompanyAdapter(context);
		listView.setAdapter(adapter); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the item through parent.getAdapter() rather than the field, because once a
				// footer is added the ListView wraps the adapter and positions are counted against
				// that wrapper.
				Adapter adapter2 = parent.getAdapter();
				ExpoCompany company = (ExpoCompany) adapter2.getItem(position);
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				intent.setAction("ACTION.CBM.BROWSER");
				intent.putExtra("entry", "expo");
				intent.putExtra("url", company.getUrl());
				startActivity(intent);	
			}
		});
		
		searchTipView =findViewById(R.id.ll_search_result_tip);
		tvSearchResultCount = (TextView) findViewById(R.id.tv_search_result_count);
		// The count text is visible, but its container stays hidden until the first page of
		// results arrives.
		tvSearchResultCount.setVisibility(View.VISIBLE);
		searchTipView.setVisibility(View.GONE);
		
		findViewById(R.id.iv_delete_searchkey).setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}
	
	private void initNightModel(){
		if(Preferences.isNightModel()){
			findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar_night);
			findViewById(R.id.ll_search_result_tip).setBackgroundResource(R.drawable.title_bar_night);
			tvSearchResultCount.setTextColor(getResources().getColor(R.color.night_title));
			btnSearch.setBackgroundResource(R.drawable.selector_btn_ok_night);
			btnSearch.setTextColor(getResources().getColor(R.color.white));
			findViewById(R.id.search_result_layout).setBackgroundColor(getResources().getColor(R.color.night_bg));
			listView.setBackgroundColor(getResources().getColor(R.color.night_bg));
			listView.setDivider(getResources().getDrawable(R.drawable.divider_line_night));
			listView.setSelector(getResources().getDrawable(R.color.selector_list_item_night));
			
			((TextView) mFooterView.findViewById(R.id.tvLoading))
			.setTextColor(context.getResources().getColor(R.color.night_title));
		}else{
			findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar);
			findViewById(R.id.ll_search_result_tip).setBackgroundResource(R.drawable.search_tip_bg);
			tvSearchResultCount.setTextColor(getResources().getColor(R.color.black));
			btnSearch.setBackgroundResource(R.drawable.selector_btn_more);
			btnSearch.setTextColor(getResources().getColor(R.color.home_tab_text_color_press));
			findViewById(R.id.search_result_layout).setBackgroundResource(R.drawable.bg);;
			listView.setBackgroundColor(getResources().getColor(R.color.white));
			listView.setDivider(getResources().getDrawable(R.drawable.divider_line));
			listView.setSelector(getResources().getDrawable(R.color.selector_list_item));
			
			((TextView) mFooterView.findViewById(R.id.tvLoading))
			.setTextColor(context.getResources().getColor(R.color.black));
		}
	}
	
	private void initValues(){
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				/**
				 * 当不滚动时
				 */
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					/**
					 * 判断Listview是否拉到底部
					 */
					Context content = view.getContext();
					WeibaoApplication weibao = (WeibaoApplication) content.getApplicationContext();			
					
					// Loads more only when the last row is visible, auto-load is enabled in the
					// application settings and no search is running.
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && weibao.isAutoLoadMore()
							&& (mSearchTask == null || mSearchTask.getStatus() != AsyncTask.Status.RUNNING)) {
						// Example: after page 0 with totalPage 3, going idle at the bottom sets
						// page to 1, and since 1 <= 3 it requests page 1 with the saved sid and
						// sincetime.
						isRefresh = false;
						page = page + 1;
						if (page <= totalPage) {
							doSearch(page,sid,searchKey,sincetime);
						}					
					}
					break;
				/**
				 * 开始滚动
				 */
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				/**
				 * 快速滚动
				 */
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
		
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_frist: //返回
			this.finish();
			break;
		case R.id.header_btn_second://搜索
			// A tap while a page is still loading is dropped before it resets the paging state,
			// as doSearch would drop its search.
			if (mSearchTask != null && mSearchTask.getStatus() == AsyncTask.Status.RUNNING) break;
			// Paging state resets before the key is checked, so an empty key still leaves page and
			// sid at 0.
			page = 0;
			sid =0;
			String temp = etSearchKey.getText().toString();
			if(TextUtils.isEmpty(temp)){
				showToastCenter("关键词为空");
			}else{
				searchKey = temp;
				isRefresh = true;
				// A fresh search always sends an empty sincetime.
				doSearch(page,sid,searchKey,"");
			}
			break;
		case R.id.iv_delete_searchkey:
			etSearchKey.setText("");
			break;
		}
	}
	
	private void doSearch(int page,int sid,String searchKey,String sincetime){
		// A call made while a task is running is dropped without notice, and the caller's changes
		// to page or isRefresh stay.
		if (mSearchTask == null || mSearchTask.getStatus() != AsyncTask.Status.RUNNING) {	
			// The dialog is created lazily on first use and reused after that.
			if(loadingDialog == null)
				loadingDialog = Utility.createLoadingDialog(context, "搜索中...");
			if(isRefresh){
				loadingDialog.show();
				mFooterView.setVisibility(View.GONE);
			}
			else mFooterView.setVisibility(View.VISIBLE);
			
			TaskParams params = new TaskParams();
			params.put("keyword", searchKey);
			params.put("p", page);
			params.put("sid", sid);
			params.put("category_id", 0);
			params.put("expo_id", expoId);
			params.put("st", sincetime);
			
			// A new task is built on every call, because an AsyncTask can execute only once.
			mSearchTask = new SearchCompanyTask(context);
			mSearchTask.setListener(mSearchListener);
			mSearchTask.execute(params);
		}
	}
	
	private TaskListener mSearchListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "searchTask";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {	
			// The footer is hidden on every outcome and is shown again further down only when the
			// result has more than one page.
			mFooterView.setVisibility(View.GONE);
			try {
				// Any exception while dismissing the dialog is swallowed.
				if(loadingDialog!=null && loadingDialog.isShowing()) loadingDialog.dismiss();
			} catch (Exception e) {
			}
			
			// Only a failed fresh search swaps in the error view; every other result, including a
			// failed page load, goes to TaskResultHandler.
			if (isRefresh && result == TaskResult.FAILED) { 
				setErrorView();
			}
				
			else {
				 
				TaskResultHandler.handerMessage(context, result);				
				if (TaskResult.OK == result) {
					SearchCompanyTask st = (SearchCompanyTask) task;
					ExpoCompanyWrapper wrapper = st.getWrapper();
					if (wrapper != null) {
						// page still holds the page that was requested: 0 for a fresh search, or
						// the incremented value for a scroll load. So the first page goes to
						// adapter.refresh with the result count, and later pages go to
						// adapter.add.
						if(page == 0){
							adapter.refresh(wrapper.getExpoCompanies());
							tvSearchResultCount.setText(wrapper.getTotalSize()+"条搜索结果");
							searchTipView.setVisibility(View.VISIBLE);
						}else adapter.add(wrapper.getExpoCompanies());
						// The next scroll load counts up from the page the server reports, not
						// from the local counter.
						page = wrapper.getPage();
						totalPage = wrapper.getTotalPage();
						if(totalPage>1){
							// 避免重复添加同一个底部视图
							listView.removeFooterView(mFooterView);
							// Passing false makes the footer row unselectable, so taps on it never
							// reach the item click handler.
							listView.addFooterView(mFooterView, null, false);
							mFooterView.setVisibility(View.VISIBLE);
						}
						// The search id and since-time are stored for the next page request.
						sid = wrapper.getSearchId();
						sincetime = wrapper.getSinceTime();
						
					}
				}
			}
		}
	};
	
	/**
	 * Hides the list behind the error view. The reload button hides the error view again, shows
	 * the list and reruns the search with the current page, sid and key but an empty sincetime.
	 * Each call sets a new click listener on that button in place of the old one.
	 */
	public void setErrorView() {
		final View showView = listView;
		final View errorView = findViewById(R.id.error_view);
		errorView.setVisibility(View.VISIBLE);
		showView.setVisibility(View.GONE);
		Button btn = (Button) findViewById(R.id.btn_reload);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				errorView.setVisibility(View.GONE);
				showView.setVisibility(View.VISIBLE);
				isRefresh = true;
				doSearch(page,sid,searchKey,"");
			}
        });
	}
	
}
