/*
 * Builds and drives the topics tab of the older home screen. On a tab-change event for
 * Framework.TAB_SUBJECT, it places its reused list view into the given container and sets the
 * header. While HomeActivity still allows a refresh for this tab, the serialized copy on storage
 * shows first, then SubjectTask fetches page 1 and AdTask fetches the banner ad. A pull-down
 * repeats those fetches, and stopping at the last row with auto-load on asks for the next page.
 * The task listeners update the adapter and the paging state that the next request sends.
 */
package com.dravivex.cbmweibao.ui.listener;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.TaskResultHandler;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.adapter.SubjectAdapter;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Subject;
import com.dravivex.cbmweibao.entity.SubjectWapper;
import com.dravivex.cbmweibao.task.AdTask;
import com.dravivex.cbmweibao.task.SubjectTask;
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
import com.dravivex.widget.ptr.PullToRefreshBase;
import com.dravivex.widget.ptr.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * 专题: the topics tab (30) of the older home screen. The cached list shows first; a refreshable
 * visit fetches the first page and the banner ad (slot 18); a pull refreshes, the list's end
 * loads the next page; a tap opens the topic's articles.
 */
public class TabSubjectChangeListener implements PropertyChangeListener {
    private final HomeActivity context;
    private final LayoutInflater mInflater;
    /**
     * vSubject and the list and adapter made with it are built on first show and reused on every
     * later tab change.
     */
    private View vSubject;
    private PullToRefreshListView mListView;
    private SubjectAdapter mAdapter;
    private GenericTask mSubjectTask;
    private GenericTask mAdTask;
    private Dialog loadingDialog;
    /**
     * Paging state copied from the last successful answer. page is the last loaded page, searchid
     * and sincetime go back with the next-page request, and totalpage bounds it. totalpage starts
     * at 1, so before any answer only page 1 can be asked for.
     */
    private int page;
    private int searchid;
    private int totalpage = 1;
    private String sincetime = "";
    /**
     * Tells the task listener whether the answer replaces the rows and the cache or is appended.
     * It is set just before each request.
     */
    private boolean isRefresh = true;

    public TabSubjectChangeListener(Context context) {
        this.context = (HomeActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only a ViewChangeEvent carries the container, so a plain PropertyChangeEvent is ignored
        // even for this tab.
        if (event instanceof ViewChangeEvent && (Integer) event.getNewValue() == Framework.TAB_SUBJECT) {
            ViewGroup container = (ViewGroup) ((ViewChangeEvent) event).getView();
            if (container == null) return;
            // The view is built before the container is emptied. Because it is reused, its adapter
            // keeps its rows across tab switches.
            View view = getSubjectContentView();
            container.removeAllViews();
            container.addView(view);
            updateViews();
        }
    }

    /**
     * The cache file is named by the tab number inside the article directory, for example
     * .../dravivex/cbm/article/30 when TAB_SUBJECT is 30.
     */
    private String cachePath() {
        return DirUtil.getStoragePath("/dravivex/cbm/article/") + Framework.TAB_SUBJECT;
    }

    private void updateViews() {
        // The header belongs to the home activity, so each visit sets it for this tab, including
        // the night-mode background.
        context.findViewById(R.id.home_ll_header_root).setVisibility(View.VISIBLE);
        context.findViewById(R.id.header_default).setVisibility(View.VISIBLE);
        context.findViewById(R.id.header_btn_frist).setVisibility(View.INVISIBLE);
        context.findViewById(R.id.header_btn_second).setVisibility(View.INVISIBLE);
        context.findViewById(R.id.header_default).setBackgroundResource(
                Preferences.isNightModel() ? R.drawable.ic_topbar_night : R.drawable.ic_topbar);
        ((TextView) context.findViewById(R.id.header_title)).setText("专题");
        // canRefresh is cleared straight away, so the cache load and the fetches happen once until
        // the activity allows them again. Later visits just show the existing rows.
        if (context.canRefresh(Framework.TAB_SUBJECT)) {
            Object cached = Utility.deserializationOfObject(new File(cachePath()));
            // Anything that is not a SubjectWapper, null included, is skipped.
            if (cached instanceof SubjectWapper) mAdapter.refresh(((SubjectWapper) cached).getSubjects());
            context.setCanRefresh(Framework.TAB_SUBJECT, false);
            // The dialog is made lazily and then reused. The subject task listener dismisses it.
            if (loadingDialog == null) loadingDialog = Utility.createLoadingDialog(context, "加载中...");
            loadingDialog.show();
            // isRefresh is set before the request so the answer replaces the cached rows and
            // rewrites the cache file.
            isRefresh = true;
            doRetrieveSubject(1, 0, "");
            getAd();
        }
    }

    private View getSubjectContentView() {
        if (vSubject == null) {
            vSubject = mInflater.inflate(R.layout.home_content_article, null);
            vSubject.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mListView = (PullToRefreshListView) vSubject.findViewById(R.id.home_content_listview);
            mAdapter = new SubjectAdapter(context);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is looked up through the parent's adapter rather than mAdapter, and
                    // only Subject items open the topic's articles.
                    Object obj = parent.getAdapter().getItem(position);
                    if (obj instanceof Subject) {
                        Subject subject = (Subject) obj;
                        TopicArticleListActivity.start(context, (int) subject.getId(), subject.getTitle());
                    }
                }
            });
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    isRefresh = true;
                    doRetrieveSubject(1, 0, "");
                    getAd();
                }
            });
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The next page is requested only when scrolling stops with the last row
                    // visible and the app's auto-load setting is on. doRetrieveSubject may still
                    // drop the call.
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                            && ((WeibaoApplication) context.getApplicationContext()).isAutoLoadMore()) {
                        isRefresh = false;
                        doRetrieveSubject(page + 1, searchid, sincetime);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // Night mode is applied on every show, not only when the view is first built, so a mode
        // change since the last visit takes effect.
        if (Preferences.isNightModel()) {
            vSubject.setBackgroundResource(R.color.night_bg);
            mListView.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.divider_line_night));
        } else {
            vSubject.setBackgroundResource(R.drawable.bg);
            mListView.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.divider_line));
        }
        return vSubject;
    }

    /** Asks for page p unless a request is running or p is past the last page. */
    private void doRetrieveSubject(int p, int sid, String st) {
        // For example, after page 3 of 3 is loaded, page + 1 = 4 is greater than totalpage, so
        // nothing is sent. A running task also blocks a second request.
        if ((mSubjectTask == null || mSubjectTask.getStatus() != AsyncTask.Status.RUNNING) && p <= totalpage) {
            TaskParams params = new TaskParams();
            params.put("p", p);
            params.put("sid", sid);
            params.put("st", st);
            // A new task is made for each request, because an AsyncTask can be executed only once.
            mSubjectTask = new SubjectTask(context);
            mSubjectTask.setListener(mSubjectTaskListener);
            mSubjectTask.execute(params);
        }
    }

    private void getAd() {
        // Only one ad request runs at a time, and a call made while one runs is dropped.
        if (mAdTask == null || mAdTask.getStatus() != AsyncTask.Status.RUNNING) {
            TaskParams params = new TaskParams();
            params.put("type", 18);
            mAdTask = new AdTask(context);
            mAdTask.setListener(mAdTaskListener);
            mAdTask.execute(params);
        }
    }

    private final TaskListener mSubjectTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // The dialog and the refresh indicator are stopped before the result is checked, so
            // they close on failure too.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            mListView.onRefreshComplete();
            TaskResultHandler.handerMessage(context, result);
            if (result != TaskResult.OK) return;
            SubjectWapper wapper = ((SubjectTask) task).getWapper();
            if (isRefresh) {
                mAdapter.refresh(wapper.getSubjects());
                // Refresh answers replace the rows and rewrite the cache, while next-page answers
                // are appended and not cached.
                Utility.serializationOfObject(wapper, new File(cachePath()));
            } else {
                mAdapter.add(wapper.getSubjects());
            }
            // Paging state changes only on success, so after a failed next-page request a later
            // scroll asks for the same page again.
            page = wapper.getPage();
            searchid = wapper.getSearchId();
            totalpage = wapper.getTotalPage();
            sincetime = wapper.getSincetime();
        }

        @Override
        public String getName() {
            return "SubjectTask";
        }
    };

    private final TaskListener mAdTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            AdTask at = (AdTask) task;
            // A failed request or an empty ad hides the ad row rather than keeping an earlier one.
            if (result == TaskResult.OK && at.getAd() != null) mAdapter.refreshAd(at.getAd());
            else mAdapter.hideAd();
        }

        @Override
        public String getName() {
            return "adTask";
        }
    };
}
