/*
 * Runs the home screen's popular news tab, which shows a pull-to-refresh article list with a
 * carousel ad header. A view-change event builds that view, or reuses it once built, and refreshes
 * the header bar. On the first visit it fills the list from files cached on disk and then starts
 * network loads for articles and ads. Article loads go through doRetrieveArticle to an
 * ArticleTask. That task's listener either replaces or appends list content, depending on the
 * shared isRefresh flag, and saves the paging state that the next load-more request uses.
 * Successful results are written to cache files named after the tab type, and failed refreshes
 * read them back. getArticleContentView must run before updateViews, because updateViews uses the
 * adapter, list and carousel it creates.
 */
package com.dravivex.cbmweibao.ui.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.TaskResultHandler;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.adapter.AdImageAdapter;
import com.dravivex.cbmweibao.adapter.ArticleAdapter;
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
import com.dravivex.cbmweibao.ui.SearchActivity;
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
import java.util.ArrayList;
import java.util.List;

public class TabPopularChangeListener implements PropertyChangeListener {
    /**
     * Cast from the constructor argument; used for header findViewById calls, the
     * canRefresh/setCanRefresh gate and starting activities.
     */
    private HomeActivity context;
    /**
     * Starts as TAB_POPULAR, and viewChange is only reached with TAB_POPULAR, so it keeps that
     * value; it also forms part of every cache file name.
     */
    private int currentType;
    private ViewGroup currentContainer;
    private LayoutInflater mInflater;
    private Resources res;
    /**
     * Created lazily in updateViews, shown before the first load and dismissed when any article
     * task finishes.
     */
    private Dialog loadingDialog;

    //----------------- 资讯 -----------------
    private View vArticle;
    /**
     * Loading footer, made visible only while a load-more request runs; removed from the list once
     * the result reports at most one page.
     */
    private View mFooterView;
    private PullToRefreshListView mArticleListView;
    private ArticleAdapter mArticleAdapter;
    /**
     * Paging state comes from each successful result or restored cache wrapper, and a scroll to
     * the bottom requests pageOfArticle + 1 with the stored search id and since-time.
     */
    private int pageOfArticle = 1;
    private int searchidOfArticle;
    /**
     * Starts at 2 so the first requests (page 0 from updateViews, page 1 from pull-to-refresh)
     * pass the page <= totalpage check in doRetrieveArticle.
     */
    private int totalpageOfArticle = 2;
    private String sinceTimeOfArticle = "";
    /**
     * The list starts GONE and is shown once, when the first result or cached data arrives.
     */
    private boolean hasInitArticleView = false;
    /**
     * True means the next article result replaces the list and rewrites the cache; false means it
     * is appended under the existing items.
     */
    private boolean isRefresh = true;
    /**
     * Both task references are kept so that a new request is skipped while the previous task of
     * the same kind is still RUNNING.
     */
    private GenericTask mArticleTask;
    private GenericTask mAdTask;

    //--------------------------广告图片滚动------------------------------------
    private ViewPager adViewPager;

    private ArrayList<ImageView> dots;

    private AdImageAdapter imageAdapter;

    /**
     * Created together with the list in getArticleContentView and null before that, hence the null
     * checks in propertyChange.
     */
    CarouselAd carouselAd;

    /**
     * Auto-advances the carousel. Each message moves it one page forward with animation, clears
     * any pending what=0 messages so only one tick stays queued, and schedules the next one 5000
     * ms later.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            carouselAd.getViewPager().setCurrentItem(
                    carouselAd.getViewPager().getCurrentItem() + 1, true);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    private TaskListener mAdTaskListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // Type 3 is the ad type that getAd requests for this tab; results of other types are
            // ignored.
            AdTask at = (AdTask) task;
            if (TaskResult.OK == result) {
                if (at.getType() == 3
                        && at.getAds() != null) {
                    // An empty list triggers another ad request through getAd instead of clearing
                    // the carousel.
                    if (at.getAds().size() == 0) {
                        getAd();
                    } else {
                        carouselAd.setAds(at.getAds());
                        // Cache file name is the storage path plus the tab type plus "adgroup".
                        // The old file is deleted before the new list is serialized into it.
                        String cachePath = DirUtil
                                .getStoragePath("/dravivex/cbm/article/")
                                + currentType
                                + "adgroup";
                        if (cachePath != null) {
                            File file = new File(cachePath);
                            if (file.exists())
                                file.delete();
                            Utility.serializationOfObject(at.getAds(), file);
                        }
                    }
                }
            } else {
                // On failure, the last cached ad list is loaded, and it replaces the carousel
                // content only if it is non-empty.
                if (at.getType() == 3) {
                    String cachePath = DirUtil
                            .getStoragePath("/dravivex/cbm/article/")
                            + currentType + "adgroup";
                    List<Ad> ads = null;
                    Object adobj = Utility.deserializationOfObject(new File(cachePath));
                    if (adobj != null && adobj instanceof java.util.List) {
                        ads = (List<Ad>) adobj;
                    }
                    if (ads != null && ads.size() > 0) {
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

    private TaskListener mArticleTaskListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // The dialog is closed and the result reported to the user for every outcome, before
            // the result is applied.
            dismissDialog();
            TaskResultHandler.handerMessage(context, result);
            ArticleTask at = (ArticleTask) task;
            if (TaskResult.OK == result) {
                // A refresh replaces the adapter content and stores the whole wrapper, articles
                // plus paging fields, so a later failed refresh or the next start can restore
                // both.
                if (isRefresh) {

                    mArticleAdapter.refresh(at.getArticles());
                    String cachePath = DirUtil
                            .getStoragePath("/dravivex/cbm/article/")
                            + currentType;
                    if (cachePath != null) {
                        File file = new File(cachePath);
                        if (file.exists())
                            file.delete();
                        Utility.serializationOfObject(at.getWapper(), file);
                    }
                } else {
                    mArticleAdapter.add(at.getArticles());
                }

                pageOfArticle = at.getPage();
                searchidOfArticle = at.getSearchid();
                totalpageOfArticle = at.getTotalpage();
                sinceTimeOfArticle = at.getSincetime();

                // With a single page there is nothing more to load, so the footer is removed from
                // the list; otherwise it is just hidden.
                if (totalpageOfArticle <= 1
                        && mArticleListView.getRefreshableView()
                        .getFooterViewsCount() > 0) {
                    mArticleListView.getRefreshableView().removeFooterView(
                            mFooterView);
                }
                mFooterView.setVisibility(View.GONE);
                if (!hasInitArticleView) {
                    mArticleListView.setVisibility(View.VISIBLE);
                    hasInitArticleView = true;
                }
            } else {
                // A failed refresh falls back to the cached wrapper for both articles and paging.
                // Without a cache, the list keeps its current content but is still made visible.
                if (isRefresh) {

                    String cachePath = DirUtil
                            .getStoragePath("/dravivex/cbm/article/")
                            + currentType;
                    Object obj = Utility.deserializationOfObject(new File(cachePath));
                    ArticleWapper wapper = null;
                    if (obj instanceof ArticleWapper) {
                        wapper = (ArticleWapper) obj;
                    }

                    if (wapper != null) {
                        mArticleAdapter.refresh(wapper.getArticles());

                        pageOfArticle = wapper.getPage();
                        searchidOfArticle = wapper.getSearchId();
                        totalpageOfArticle = wapper.getTotalPage();
                        sinceTimeOfArticle = wapper.getSinceTime();
                    }

                    if (totalpageOfArticle <= 1
                            && mArticleListView.getRefreshableView()
                            .getFooterViewsCount() > 0) {
                        mArticleListView.getRefreshableView().removeFooterView(
                                mFooterView);
                    }
                    mFooterView.setVisibility(View.GONE);
                    if (!hasInitArticleView) {
                        mArticleListView.setVisibility(View.VISIBLE);
                        hasInitArticleView = true;
                    }
                } else {
                    // A failed load-more leaves the paging unchanged, so the next scroll to the
                    // bottom asks for the same page again.
                    mFooterView.setVisibility(View.GONE);
                }
            }
            // Runs for every outcome so the pull-to-refresh indicator always stops.
            mArticleListView.onRefreshComplete();
        }

        @Override
        public String getName() {
            return "ArticleTask";
        }
    };

    private AdapterView.OnItemClickListener articleOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item is taken from the parent's adapter because the list has a header view. The
            // header-aware adapter maps the position past the carousel header, and that header is
            // not an Article, so the instanceof check skips it.
            Adapter adapter = parent.getAdapter();
            Object obj = adapter.getItem(position);
            if (obj instanceof Article) {
                Article article = (Article) obj;
                // The read mark is inserted into the content provider only if no row exists yet,
                // which avoids duplicate rows. The adapter is then refreshed so the item is
                // redrawn as read.
                ContentValues values = new ContentValues();
                values.put("_id", "" + article.getArticleId());
                values.put("isread", 1);
                if (!isExists(article.getArticleId())) {
                    context.getContentResolver().insert(CBMWeibao.Markread.CONTENT_URI,
                            values);

                }

                mArticleAdapter.refresh();

                Intent intent = new Intent();
                // Type 4 articles open a topic list, with the id narrowed to int. All others open
                // the article screen with a built URL, a custom action and the Article itself as
                // an extra.
                if (article.getType() == 4) {
                    intent.setClass(context, TopicArticleListActivity.class);
                    intent.putExtra("id", (int) article.getArticleId());
                    intent.putExtra("title", article.getTitle());
                } else {
                    String url = HttpRequestHelper.getInstance(context).buildArticleUrl(
                            article.getArticleId());
                    intent.setClass(context, ArticleActivity.class);
                    intent.setAction("ACTION.CBM.BROWSER");
                    intent.setData(Uri.parse(url));
                    intent.putExtra("article", article);
                }
                context.startActivity(intent);
            }
        }
    };

    /**
     * The context must be a HomeActivity; any other Context fails the cast here.
     */
    public TabPopularChangeListener(Context context) {
        this.context = (HomeActivity) context;
        this.currentType = Framework.TAB_POPULAR;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        res = context.getResources();
    }

    /**
     * Only ViewChangeEvent is handled, and its new value must be an Integer tab type. Leaving the
     * tab stops the carousel; entering it rebuilds the view first and then restarts the carousel.
     */
    public void propertyChange(PropertyChangeEvent event) {

        if (event instanceof ViewChangeEvent) {
            int type = (Integer) event.getNewValue();
            if (type != Framework.TAB_POPULAR) {
                if (carouselAd != null) {
                    carouselAd.stopAd();
                }
            } else {
                ViewChangeEvent changeEvent = (ViewChangeEvent) event;
                ViewGroup container = (ViewGroup) changeEvent.getView();
                viewChange(type, container);

                if (carouselAd != null) {
                    carouselAd.startAd();
                }
            }
        }

    }

    /**
     * A null container is ignored. The adapter is notified so existing rows redraw, for example
     * with new read marks, before the tab content replaces whatever the container held.
     */
    private void viewChange(int type, ViewGroup container) {
        if (container != null) {
            if (type != Framework.TAB_POPULAR) {
                currentType = type;
            }

            currentContainer = container;
            View view = null;
            if (mArticleAdapter != null) {
                mArticleAdapter.notifyDataSetChanged();
            }
            switch (currentType) {
                case Framework.TAB_POPULAR:
                    view = getArticleContentView();
                    break;
                default:
                    break;
            }

            container.removeAllViews();
            container.addView(view);

            updateViews();
        }
    }

    /**
     * Reconfigures the shared header bar on every visit. It loads data only while the activity's
     * canRefresh flag for this tab is set, and then clears the flag, so returning to the tab does
     * not reload.
     */
    private void updateViews() {
        if (loadingDialog == null)
            loadingDialog = Utility.createLoadingDialog(context, "加载中...");

        context.findViewById(R.id.home_ll_header_root).setVisibility(
                View.VISIBLE);
        context.findViewById(R.id.header_default).setVisibility(View.VISIBLE);
        context.findViewById(R.id.header_btn_second).setVisibility(
                View.INVISIBLE);
        if (Preferences.isNightModel())
            context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar_night);
        else
            context.findViewById(R.id.header_default).setBackgroundResource(R.drawable.ic_topbar);

        ImageView btnSearch = (ImageView) context
                .findViewById(R.id.header_btn_frist);
        btnSearch.setImageResource(R.drawable.icon_search);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SearchActivity.class));
            }
        });

        TextView tvTitle = (TextView) context.findViewById(R.id.header_title);
        tvTitle.setText("新闻");
        tvTitle.setOnClickListener(new TitlebarOnClickListener());
        switch (currentType) {
            case Framework.TAB_POPULAR:

                // Cached ads and articles are shown first so the list is not empty while the fresh
                // request, page 0 with no search id or since-time, runs in the background.
                if (context.canRefresh(currentType)) {
                    String AdCachePath = DirUtil
                            .getStoragePath("/dravivex/cbm/article/")
                            + currentType
                            + "adgroup";
                    List<Ad> ads = null;
                    Object adobj = Utility.deserializationOfObject(new File(AdCachePath));
                    if (adobj != null && adobj instanceof java.util.List) {
                        ads = (List<Ad>) adobj;
                    }
                    if (ads != null && ads.size() > 0) {
                        carouselAd.setAds(ads);
                    }
                    String cachePath = DirUtil
                            .getStoragePath("/dravivex/cbm/article/")
                            + Integer.toString(Framework.TAB_POPULAR);
                    Object obj = Utility.deserializationOfObject(new File(cachePath));
                    ArticleWapper wapper = null;
                    if (obj instanceof ArticleWapper) {
                        wapper = (ArticleWapper) obj;
                    }
                    if (wapper != null) {
                        mArticleAdapter.refresh(wapper.getArticles());
                        mArticleListView.setVisibility(View.VISIBLE);
                        hasInitArticleView = true;
                    }
                    context.setCanRefresh(currentType, false);
                    // Errors from showing the dialog are ignored, so the loads below still start.
                    try {
                        loadingDialog.show();
                    } catch (Exception ex) {
                    }
                    doRetrieveArticle(currentType, 0, 0, "");

                    getAd();

                    // Set after the request starts; the task result arrives asynchronously, so the
                    // listener sees true and replaces the list.
                    isRefresh = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing; errors from dismiss are ignored.
     */
    private void dismissDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The first call inflates the view and wires the list, carousel header, footer and listeners.
     * Later calls reuse the same view and only look the list up again. The theme block at the end
     * runs on every call, so a night-mode change takes effect on the next visit.
     */
    private View getArticleContentView() {

        if (mFooterView == null) {
            mFooterView = mInflater.inflate(R.layout.listview_footer_loading,
                    null);
        }

        mFooterView.setVisibility(View.GONE);

        if (vArticle != null) {
            mArticleListView = (PullToRefreshListView) vArticle
                    .findViewById(R.id.home_content_listview);

        } else {

            vArticle = mInflater.inflate(R.layout.home_content_article, null);
            vArticle.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            mArticleListView = (PullToRefreshListView) vArticle
                    .findViewById(R.id.home_content_listview);
            mArticleAdapter = new ArticleAdapter(context);

            // Kept hidden until the first data arrives, which sets hasInitArticleView.
            mArticleListView.setVisibility(View.GONE);

            carouselAd = new CarouselAd(context);
            carouselAd.setHandler(handler);

            // Header and footer are added before setAdapter, which list views on older Android
            // versions require.
            mArticleListView.getRefreshableView().addHeaderView(carouselAd.getAdView());

            mArticleListView.getRefreshableView().addFooterView(mFooterView);

            mArticleListView.setAdapter(mArticleAdapter);
            mArticleListView.setOnItemClickListener(articleOnItemClickListener);
            mArticleListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // A pull marks the next result as a refresh only when no article task
                            // is running, then requests page 1 and a new ad set.
                            if (mArticleTask == null || mArticleTask.getStatus() != AsyncTask.Status.RUNNING)
                                isRefresh = true;
                            doRetrieveArticle(currentType, 1, 0, "");

                            getAd();
                        }
                    });
            mArticleListView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mArticleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            Context content = view.getContext();
                            // 判断滚动到底部
                            WeibaoApplication weibao = (WeibaoApplication) content
                                    .getApplicationContext();
                            // Bottom detection compares the last visible position with the item
                            // count, which includes header and footer, and also requires the
                            // application's auto-load-more setting. For example, after page 2 of 5
                            // has loaded this requests page 3; with page 5 of 5 loaded, page 6
                            // exceeds the total and doRetrieveArticle sends nothing.
                            if (view.getLastVisiblePosition() == (view.getCount() - 1) && weibao.isAutoLoadMore()) {
                                // While a task is running the flag is left alone, so an in-flight
                                // refresh keeps its replace mode.
                                if (mArticleTask == null || mArticleTask.getStatus() != AsyncTask.Status.RUNNING)
                                    isRefresh = false;
                                doRetrieveArticle(currentType,
                                        pageOfArticle + 1, searchidOfArticle, sinceTimeOfArticle);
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
        if (Preferences.isNightModel()) {
            vArticle.setBackgroundColor(context.getResources().getColor(R.color.night_bg));
            mArticleListView.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.divider_line_night));
            mArticleListView.getRefreshableView().setSelector(context.getResources().getDrawable(R.color.selector_list_item_night));
            ((TextView) mFooterView.findViewById(R.id.tvLoading)).setTextColor(context.getResources().getColor(R.color.night_title));
        } else {
            vArticle.setBackgroundResource(R.drawable.bg);
            mArticleListView.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.divider_line));
            mArticleListView.getRefreshableView().setSelector(context.getResources().getDrawable(R.color.selector_list_item));
            ((TextView) mFooterView.findViewById(R.id.tvLoading)).setTextColor(context.getResources().getColor(R.color.black));
        }

        return vArticle;
    }

    /**
     * Starts an ad task only when none is running. Only the popular tab puts type 3 in the
     * parameters; other types send no type.
     */
    private void getAd() {
        if (mAdTask == null || mAdTask.getStatus() != AsyncTask.Status.RUNNING) {
            mAdTask = new AdTask(context);
            TaskParams params = new TaskParams();

            switch (currentType) {
                case Framework.TAB_POPULAR:
                    params.put("type", 3);
                    break;
            }
            mAdTask.setListener(mAdTaskListener);
            mAdTask.execute(params);
        }
    }

    /**
     * Skipped while an article task is running. A new task is created even when the page is past
     * the total; it is then never executed, so its status is not RUNNING and later calls are not
     * blocked. The footer appears only for load-more requests.
     */
    private void doRetrieveArticle(int type, int page, int searchid,
                                   String sincetime) {
        if (mArticleTask == null
                || mArticleTask.getStatus() != AsyncTask.Status.RUNNING) {
            mArticleTask = new ArticleTask(context);
            mArticleTask.setListener(mArticleTaskListener);
            if (page <= totalpageOfArticle) {
                if (!isRefresh) {
                    mFooterView.setVisibility(View.VISIBLE);
                }

                TaskParams params = new TaskParams();
                params.put("type", type);
                params.put("p", page);
                params.put("sid", searchid);
                params.put("st", sincetime);
                mArticleTask.execute(params);
            }
        }
    }

    /**
     * Counts provider rows matching the article id through a where clause built from the numeric
     * id; zero rows means not yet marked read.
     */
    private boolean isExists(long articleId) {
        String sWhere = "_id = " + articleId;
        Cursor c = context.getContentResolver().query(
                CBMWeibao.Markread.CONTENT_ID_URI, null, sWhere, null, null);
        int count = c.getCount();
        c.close();
        if (count == 0) {
            return false;
        }
        return true;
    }


}
