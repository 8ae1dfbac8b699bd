/*
 * Shows one article's page in a WebView and handles the toolbar around it: favourites, comments,
 * sharing and leaving the screen. onCreate picks the page URL from the launching intent's action
 * and adds night-mode and font query parameters. When the device is online, it loads the page and
 * starts ArticleInfoTask, whose listener replaces `article` and reruns initData to refresh the
 * comment count and favourite icon. The favourite add, favourite delete and article fetch each
 * keep their task in a field and are not restarted while that task is RUNNING. Page progress and
 * the email share pass through mHandler on the main thread. The back key, the header button and a
 * right swipe either start another screen or return result code 1 with a refreshList flag.
 */
package com.dravivex.cbmweibao.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivex.cbmweibao.BaseActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.TaskResultHandler;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.IntentUriExtract;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.Author;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.entity.ShowShare;
import com.dravivex.cbmweibao.share.ShareEditActivity;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.task.AddCollectionTask;
import com.dravivex.cbmweibao.task.ArticleInfoTask;
import com.dravivex.cbmweibao.task.DelCollectionTask;
import com.dravivex.imgcache.ImageCacheCallback;
import com.dravivex.task.GenericTask;
import com.dravivex.task.TaskAdapter;
import com.dravivex.task.TaskListener;
import com.dravivex.task.TaskParams;
import com.dravivex.task.TaskResult;
import com.dravivex.util.Connectivity;
import com.dravivex.util.DeviceUtil;
import com.dravivex.util.Player;
import com.dravivex.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类目的为：文章页面
 */


public class ArticleActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {

    /**
     * This screen's bars, which its video player hides in full screen.
     */
    public View titleView;       //标题栏
    public View footerView;      //底部栏

    /**
     * Mirrors the article's favourite flag and decides in onClick whether the collection button
     * deletes or adds; set by initData and by the two collection listeners.
     */
    private boolean isFav = false;

    /**
     * Read from the intent extra "source" (default 0). Value 1 makes every exit route start
     * SplashActivity instead of returning a result to the caller.
     */
    private int mSource = 0;
    /**
     * Assigned in onCreate before initViews runs, because initViews picks the night or day colours
     * from it.
     */
    private boolean isNightModel = false;
    private View errorView;             //错误页面
    private Button errorViewBtn;        //重新加载
    /**
     * Set to true after any successful add or delete and never reset, so one toggle on and one off
     * still makes the exit send refreshList=true.
     */
    private boolean favStatusChanged;
    private ImageView header_btn_frist; //左上角图标
    private TextView header_title;      //标题
    private TextView btnComment;        //评论按钮
    private Button btnEtComment;        //输入评论
    private ImageView btnCollection;    //收藏
    private ImageButton btnShare;       //分享
    /**
     * initWebView overwrites the default 2 before onCreate builds the URL; for example a font-size
     * preference of "14" gives 1 and a URL ending "?font=1".
     */
    private int fontSize = 2;
    private ProgressBar mProgressBar;
    private Player player;              //视频播放器
    /**
     * True only for the push action; the back key and the header button then go to HomeActivity
     * instead of returning a result.
     */
    private boolean isPush = false;


    /**
     * Success is judged by act.isAdd(), not by the TaskResult. On success it sets the filled icon
     * for the current theme and updates article, isFav and favStatusChanged together so later
     * clicks and the exit result agree.
     */
    private TaskListener mAddCollectionTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // This cast holds because addCollection attaches this listener only to
            // AddCollectionTask instances.
            AddCollectionTask act = (AddCollectionTask) task;
            if (act.isAdd()) {
                if (isNightModel) {
                    btnCollection.setImageResource(R.drawable.collectioned_night);
                } else {
                    btnCollection.setImageResource(R.drawable.collectioned);
                }
                showToastCenter("成功添加到“我的收藏”");
                favStatusChanged = true;
                article.setFav(true);
                isFav = true;
            } else {
                // A retry from here would find this task still running, so the failure is reported.
                TaskResultHandler.handerMessage(context, result);
            }
        }

        @Override
        public String getName() {
            return "addCollectionTask";
        }
    };

    /**
     * Mirror of the add listener: success comes from act.isDelete(), and the outline icon and
     * cleared flags are applied together.
     */
    private TaskListener mDelCollectionTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            DelCollectionTask act = (DelCollectionTask) task;
            if (act.isDelete()) {
                if (isNightModel) {
                    btnCollection.setImageResource(R.drawable.collection_night);
                } else {
                    btnCollection.setImageResource(R.drawable.collection);
                }
                article.setFav(false);
                isFav = false;
                favStatusChanged = true;
                showToastCenter("取消收藏");
            } else {
                // As for a failed add, the failure is reported.
                TaskResultHandler.handerMessage(context, result);
            }
        }

        @Override
        public String getName() {
            return "DelCollectionTask";
        }
    };

    private ArticleInfoTask mArticleInfoTask;
    /**
     * handerMessage is called for every result, OK included. Only on OK is `article` replaced by
     * the fetched one and initData rerun. This is how a screen opened by id alone gets the data
     * that the share and comment actions read.
     */
    private TaskListener mArticleInfoTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            TaskResultHandler.handerMessage(context, result);
            if (result == TaskResult.OK) {
                ArticleInfoTask act = (ArticleInfoTask) task;
                article = act.getArticle();
                initData();
            }
        }

        @Override
        public String getName() {
            return "ArticleInfoTask";
        }
    };

    ImageCacheCallback callback   = new ImageCacheCallback() {

        @Override
        public void refresh(String url, Bitmap bitmap) {
        }
    };

    /**
     * Comes from the "artid" extra (default 0) or from the article in initData. It is sent as
     * "artid" to all three tasks and to the share-count request.
     */
    private long articleId;
    /**
     * Filled by initData. onReceivedTitle copies the page title into the header only when this is
     * non-null with a non-zero id.
     */
    private Author author;
    private Article article;

    private DeviceUtil deviceUtil;
    /**
     * Built once in onCreate; the reload button loads this same string again.
     */
    private String url;
    /**
     * This screen's page; a second article screen has its own.
     */
    public WebView web;
    private int commentCount;
    private PopupWindow popupWindow;
    /**
     * Rebuilt on each share click. onItemClick indexes it by the clicked position, so it must be
     * the same list the popup shows.
     */
    private ArrayList<ShowShare> shareItems;
    /**
     * Loaded on the first share click and kept. Placeholder replacement edits these Share objects
     * in place, so once filled the contains check fails and a template is not filled twice.
     */
    private Map<String, Share> shares;
    /**
     * Set on the background thread by doShareCount(5) only when the server returns data;
     * shareToEmail prefers it over the cached "email" template.
     */
    private Share emailShare;

    /**
     * Receives every touch through dispatchTouchEvent; onFling is the only callback here that acts
     * on a gesture.
     */
    private GestureDetector mGestureDetector;

    private Context context;

    /**
     * The order matters: initViews must find `web` before initWebView configures it, and
     * initWebView must set fontSize before the URL query is composed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article);
        if (Preferences.isNightModel()) {
            this.findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar_night);
        } else {
            this.findViewById(R.id.title_bar).setBackgroundResource(R.drawable.ic_topbar);
        }
        context = this;
        this.isNightModel = Preferences.isNightModel();
        initViews();
        deviceUtil = new DeviceUtil(this.context);
        // Sets the "FirstIntoInterest" preference to false once "HasShowInterestTab" is true; this
        // has no effect on the article shown.
        boolean hasShowInterestGuide = WeibaoApplication.mDefaultPref.getBoolean("HasShowInterestTab", false);
        if (hasShowInterestGuide) {// 已经去过兴趣页面
            WeibaoApplication.mDefaultPref.edit().putBoolean("FirstIntoInterest", false).commit();
        }

        titleView = findViewById(R.id.title_bar);
        footerView = findViewById(R.id.footer_bar);
        // This activity is its own gesture listener, so onFling below receives the flings.
        this.mGestureDetector = new GestureDetector(context, this);

        // 加载正文时附带的请求头
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("keys", Preferences.getKeys());
        headers.put("std", "a4.2");

        initWebView();
        Intent intent = getIntent();
        // The article extra is optional. When present, initData fills the bar at once from it,
        // before the server copy arrives.
        this.article = (Article) intent.getSerializableExtra("article");
        if (this.article != null) {
            initData();
        }
        // The ll_main container is hidden unless a passed article is a video; onResume may hide it
        // again.
        if (this.article == null || !this.article.isVideo()) {
            findViewById(R.id.ll_main).setVisibility(View.GONE);
        }
        Uri uri = intent.getData();
        // The intent action picks the URL source: the BROWSER action uses the intent data URI as
        // it is, and the article actions build the URL from the "artid" extra.
        if ("ACTION.CBM.BROWSER".equals(intent.getAction())) {
            this.url = uri.toString();
        } else if ("ACTION.CBM.PUSH.ARTICLE".equals(intent.getAction())) {
            isPush = true;
            articleId = intent.getLongExtra("artid", 0);
            this.url = HttpRequestHelper.getInstance(context).buildArticleUrl(articleId);
            mSource = intent.getIntExtra("source", 0);

        } else if ("ACTION.CBM.ARTICLE".equals(intent.getAction()) || "ACTION.CBM.INTENT.ARTICLE".equals(intent.getAction())) {
            articleId = intent.getLongExtra("artid", 0);
            this.url = HttpRequestHelper.getInstance(context).buildArticleUrl(articleId);
            mSource = intent.getIntExtra("source", 0);
        }

        // Example: in night mode with fontSize 3, the URL gets "?night=1&font=3" appended.
        if (isNightModel) {
            this.url = this.url + "?night=1&font=" + fontSize;
        } else {
            this.url = this.url + "?font=" + fontSize;
        }
        // When offline, the error view is shown and neither the page nor the article info is
        // requested; the reload button retries both.
        if (!Connectivity.isConnected(this)) {
            setErrorView();
        } else {
            header_title.setText("文章正文");
            // 获取文章信息
            doRetrieveArticleInfo();
            web.loadUrl(url, headers);
        }
    }

    /**
     * The player is stopped and dropped here, and onResume builds a new one, so each return to the
     * screen gets a fresh Player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (article != null) {
                // SDK_INT above 13 means API level 14 or later. Otherwise, or for a non-video
                // article, the video container is hidden.
                if (article.isVideo() && Build.VERSION.SDK_INT > 13) {
                    player = new Player(article.getVideo(), this);
                    player.setWidth(deviceUtil.getDisplayWidth());
                } else {
                    findViewById(R.id.ll_main).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while building the player leaves player null, so onKeyDown skips its
            // full-screen check and the container stays hidden.
            player = null;
            findViewById(R.id.ll_main).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views, registers this activity as the click handler and applies the theme;
     * isNightModel must already be set.
     */
    private void initViews() {
        web = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        header_title = (TextView) findViewById(R.id.header_title);
        header_btn_frist = (ImageView) findViewById(R.id.header_btn_frist);
        findViewById(R.id.header_btn_second).setVisibility(View.INVISIBLE);

        btnComment = (TextView) findViewById(R.id.btn_comment);
        btnEtComment = (Button) findViewById(R.id.btn_et_comment);
        btnCollection = (ImageView) findViewById(R.id.btn_collection);
        btnShare = (ImageButton) findViewById(R.id.btn_share);

        header_btn_frist.setOnClickListener(this);
        btnEtComment.setOnClickListener(this);

        btnComment.setOnClickListener(this);
        btnCollection.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        header_title.setOnClickListener(this);
        mProgressBar.setVisibility(View.VISIBLE);
        if (isNightModel) {
            findViewById(R.id.ll_content).setBackgroundColor(this.getResources().getColor(R.color.night_bg));
            web.setBackgroundColor(this.getResources().getColor(R.color.night_bg));
            btnEtComment.setBackgroundResource(R.drawable.comment_textview_night);
            btnComment.setBackgroundResource(R.drawable.comment_night);
            btnCollection.setBackgroundResource(R.drawable.collection_night);
            btnShare.setBackgroundResource(R.drawable.share_night);

        } else {
            findViewById(R.id.ll_content).setBackgroundResource(R.drawable.bg);
            web.setBackgroundResource(R.drawable.bg);
            btnEtComment.setBackgroundResource(R.drawable.comment_textview);
            btnComment.setBackgroundResource(R.drawable.comment);
            btnCollection.setBackgroundResource(R.drawable.collection);
            btnShare.setBackgroundResource(R.drawable.share);
        }
        errorView = findViewById(R.id.error_view);
        errorViewBtn = (Button) findViewById(R.id.btn_reload);
        // Connectivity is checked at click time. If online, the error view is swapped out, the
        // info task is restarted and the page is reloaded.
        errorViewBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Connectivity.isConnected(context)) {
                    errorView.setVisibility(View.GONE);
                    web.setVisibility(View.VISIBLE);
                    doRetrieveArticleInfo();
                    web.loadUrl(url);
                } else {
                    showToastCenter(getString(R.string.no_network_label));
                }
            }
        });

    }

    // 初始化webview
    private void initWebView() {
        WebSettings settings = web.getSettings();
        // Maps the font-size preference to the page's font parameter: "14" gives 1, "16" gives 2,
        // and anything else (null included) gives 3.
        if ("14".equals(Preferences.getFontSize())) {
            fontSize = 1;
        } else if ("16".equals(Preferences.getFontSize())) {
            fontSize = 2;
        } else {
            fontSize = 3;
        }
        settings.setJavaScriptEnabled(true); // 需要支持js
        settings.setSupportMultipleWindows(true);
        settings.setSupportZoom(true);
        // Appends a marker to the WebView's default user agent string instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " EEBoMobileAgent_Android");

        web.setEnabled(true);
        web.requestFocus();
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failed connection swaps in the error page; every
                // other error keeps the WebView visible.
                if (errorCode == WebViewClient.ERROR_CONNECT) {
                    errorView.setVisibility(View.VISIBLE);
                    web.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.GONE);
                    web.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            // Returns true for every URL, so the WebView never follows a link itself. App-scheme
            // links go to IntentUriExtract, http and https links open BrowserActivity with the URL
            // in the "url" extra, tel, sms and mailto links go to a system ACTION_VIEW, and any
            // other scheme is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("cbmweibao://")) {
                    // 应用内部链接
                    IntentUriExtract.extractIntentUri(context, Uri.parse(url), 0);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // intent打开内部浏览器
                    Intent intent = new Intent(ArticleActivity.this.context, BrowserActivity.class);
                    intent.setAction("ACTION.CBM.BROWSER");
                    intent.putExtra("url", url);
                    ArticleActivity.this.startActivity(intent);
                } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                    // 短信，电话调转到系统服务
                    Intent intent = new Intent();

                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }

                return true;
            }
        });

        web.setWebChromeClient(new WebChromeClient() {

            // Stores the value in mProgress and lets mHandler message 0 update the bar.
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity和Webview根据加载程度决定进度条的进度大小
                // 当加载到100%的时候 进度条自动消失
                mProgress = newProgress;
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page title equal to this error string swaps in the error view and is replaced
                // by the fixed app title; any other title brings the WebView back.
                if ("找不到网页".equals(title)) {
                    title = "孕婴童微报";
                    errorView.setVisibility(View.VISIBLE);
                    web.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.GONE);
                    web.setVisibility(View.VISIBLE);
                }
                // Without an author, or with an author id of 0, the header keeps the generic title
                // that initData set.
                if (author != null && author.getId() != 0) {
                    header_title.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

        });

    }

    // 初始化界面数据
    private void initData() {
        articleId = article.getArticleId();
        isFav = article.isFav();
        author = article.getAuthor();
        commentCount = article.getCntComments();
        if (author == null) {
            header_title.setText("文章正文");
        } else if (author != null && author.getId() == 0) {
            header_title.setText("文章正文");
        }
        header_btn_frist.setVisibility(View.VISIBLE);
        // Appending an empty string turns the count into text, for example 12 becomes "12".
        btnComment.setText(commentCount + "");

        // Chooses one of four icons from the night/day theme and the favourite state.
        if (isNightModel) {
            if (isFav) {
                btnCollection.setImageDrawable(context.getResources().getDrawable(R.drawable.collectioned_night));
            } else {
                btnCollection.setImageDrawable(context.getResources().getDrawable(R.drawable.collection_night));
            }
        } else {
            if (isFav) {
                btnCollection.setImageDrawable(context.getResources().getDrawable(R.drawable.collectioned));
            } else {
                btnCollection.setImageDrawable(context.getResources().getDrawable(R.drawable.collection));
            }
        }

    }

    // 处理android实体物理按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果是视频播放点击返回的时候，退出全屏播放
        if (keyCode == KeyEvent.KEYCODE_BACK && player != null && player.isFullScreenPlaying) {
            // The back press only shrinks the video; the screen and the page history stay as they
            // are.
            player.smallScreenPlay();
            return false;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Source 1 restarts the splash screen. A push opens home with CLEAR_TOP and NEW_TASK.
            // Otherwise result code 1 carries refreshList so the caller can reload after a
            // favourite change.
            if (mSource == 1) {
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                finish();
            } else if (isPush) {
                Intent intent = new Intent();
                intent.setClass(context, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                if (favStatusChanged) {
                    intent.putExtra("refreshList", true);
                } else {
                    intent.putExtra("refreshList", false);
                }
                setResult(1, intent);
            }
            finish();
        }
        // The key is still passed to the default handling after finish.
        return super.onKeyDown(keyCode, event); // 其他情况走系统默认事件处理
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_et_comment: {
                Intent intent;
                //检查是否登陆如果没有登陆就先去登陆后回来发评论
                if (checkToken()) {
                    intent = new Intent(context, ReplyCommentActivity.class);
                } else {
                    intent = new Intent(context, AccountManageActivity.class);
                    intent.putExtra("bindType", "comment");
                }
                intent.putExtra("username", "");
                intent.putExtra("commenttype", "article");
                intent.putExtra("commentid", articleId);
                intent.putExtra("article", article);
                startActivityForResult(intent, 100);
            }
            break;
            case R.id.btn_comment: {
                Intent intent = new Intent(context, CommentListActivity.class);
                intent.putExtra("commenttype", "article");
                intent.putExtra("id", articleId);
                intent.putExtra("article", article);
                startActivity(intent);
            }
            break;
            case R.id.btn_collection:
                // The click sound is optional and any failure to play it is ignored; the favourite
                // toggle goes ahead either way.
                if (Preferences.isVoiceOpen()) {
                    try {
                        Utility.ring(context, "sendmessage.mp3");
                    } catch (Exception e) {

                    }
                }
                if (isFav) {
                    delCollection();
                } else {
                    addCollection();
                }
                break;
            case R.id.btn_share:
                // Share templates are fetched once per activity; the item list is rebuilt with
                // argument 0 on every click.
                if (shares == null) {
                    shares = ShareUtil.getShareInfo("article", article);
                }
                shareItems = ShareUtil.getShowShareItem(context, 0);
                popupWindow = ShareUtil.doShare(context, shareItemClickListener, shareItems);
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Follows the same three exit routes as the back key, calling finish once.
            case R.id.header_btn_frist:
                if (mSource == 1) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    startActivity(intent);
                } else if (isPush) {
                    Intent intent = new Intent();
                    intent.setClass(context, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    if (favStatusChanged) {
                        intent.putExtra("refreshList", true);
                    } else {
                        intent.putExtra("refreshList", false);
                    }
                    setResult(1, intent);
                }
                finish();
                break;

        }
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread. Message 0 updates
     * the progress bar and hides it only at exactly 100. Message 10 builds the email share.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mProgressBar.setProgress(mProgress);
                    if (mProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    shareToEmail();
                    break;
            }
        }

    };
    /**
     * Written by onProgressChanged and read by the handler for message 0.
     */
    private int mProgress;

    // Popwindow点击监听
    AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The share action is chosen by the item's type, not by its position. Every branch
            // ends by closing the popup.
            ShowShare ss = shareItems.get(position);
            switch (ss.getType()) {
                case 1:
                    shareToSina();
                    break;
                case 2:
                    shareToQqWeibo();
                    break;
                case 3:
                    shareToWeichat();
                    break;
                case 4:
                    shareToWeichatMoments();
                    break;
                case 5:
                    // Email is not sent here: doShareCount(5) posts message 10 after its request,
                    // and shareToEmail runs then.
                    doShareCount(5);
                    break;
                case 8:
                    showToastCenter("复制成功！");
                    // Copies the article's share link to the clipboard.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(article.getShareLink());
                    break;
                case 11:
                    shareToQZone();
                    break;
                case 10:
                    shareToQq();
                    break;
                case 9:
                    doShareCount(9);
                    // Replaces the abstract placeholder in the cached template the first time this
                    // target is used.
                    Share share = shares.get("evernot");
                    if (share.getBody().contains("{article_abstract}")) {
                        share.setBody(share.getBody().replace("{article_abstract}", article.getShareAbstract()));
                    }
                    ComponentName cnEvernote = null;
                    Intent intentEvernote = new Intent();

                    // The first installed package of the two is chosen and its composer activity
                    // targeted; the other share branch below follows the same pattern.
                    if (Utility.validateApp(context, "com.evernote")) {
                        cnEvernote = new ComponentName("com.evernote", "com.evernote.note.composer.NewNoteAloneActivity");
                    } else if (Utility.validateApp(context, "com.evernote.world")) {
                        cnEvernote = new ComponentName("com.evernote.world", "com.evernote.note.composer.NewNoteAloneActivity");
                    }
                    intentEvernote.setComponent(cnEvernote);
                    intentEvernote.putExtra(Intent.EXTRA_TITLE, share.getSubject());
                    intentEvernote.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(share.getBody()));
                    startActivity(intentEvernote);
                    break;
                case 7:
                    doShareCount(7);
                    Intent intent = new Intent();
                    ComponentName cn = null;
                    if (Utility.validateApp(context, "com.ideashower.readitlater.pro")) {
                        cn = new ComponentName("com.ideashower.readitlater.pro", "com.ideashower.readitlater.activity.AddActivity");
                    } else if (Utility.validateApp(context, "com.pocket.cn")) {
                        cn = new ComponentName("com.pocket.cn", "com.ideashower.readitlater.activity.AddActivity");
                    }
                    intent.setComponent(cn);
                    intent.putExtra(Intent.EXTRA_TEXT, article.getOriginalUrl());
                    startActivity(intent);
                    break;
            }
            dismissPopupWindow();
        }
    };

    /**
     * Safe to call when no popup was created; it dismisses only a popup that is showing.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Runs the share-count request on a new thread so the UI is not blocked. On a normal return,
     * message 10 is posted only for shareTo 5, after emailShare has been set from any returned
     * data. After an exception, message 10 is posted as well.
     */
    private void doShareCount(final int shareTo) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    com.dravivex.cbmweibao.entity.Message message = HttpRequestHelper.getInstance(context).shareArticle(shareTo, articleId);
                    if (shareTo == 5) {
                        if (message.getData() != null) {
                            emailShare = new Share(message.getData());
                        }
                        mHandler.sendEmptyMessage(10);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(10);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 点击分享到sina
    private void shareToSina() {
        // Opens the share editor with the article, source "article" and this target key; the
        // QQ-weibo and QZone methods below differ only in the key.
        Intent intent = new Intent(context, ShareEditActivity.class);
        intent.putExtra("article", article);
        intent.putExtra("source", "article");
        intent.putExtra("target", "sinaweibo");
        startActivity(intent);
    }

    // 点击分享到qq weibo
    private void shareToQqWeibo() {
        Intent intent = new Intent(context, ShareEditActivity.class);
        intent.putExtra("article", article);
        intent.putExtra("target", "qweibo");
        intent.putExtra("source", "article");
        startActivity(intent);
    }

    // 分享到QQ
    private void shareToQq() {
        // Records the share count in the background, fills the abstract placeholder in the cached
        // "qq" template and hands subject, link, body and image to ShareUtil.
        doShareCount(10);
        Share share = shares.get("qq");
        if (share.getBody().contains("{article_abstract}")) {
            share.setBody(share.getBody().replace("{article_abstract}", article.getShareAbstract()));
        }
        ShareUtil.shareToQQ(share.getSubject(), share.getShareLink(), share.getBody(), share.getImageUrl());
    }

    // 分享到QZone
    private void shareToQZone() {
        Intent intent = new Intent(context, ShareEditActivity.class);
        intent.putExtra("article", article);
        intent.putExtra("target", "qzone");
        intent.putExtra("source", "article");
        startActivity(intent);
    }

    // 分享到email
    private void shareToEmail() {
        // Runs on the main thread from message 10. It uses the server's emailShare when one
        // arrived and otherwise the cached "email" template with its abstract filled in.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("message/rfc822");
        intent.setType("text/html");
        if (emailShare == null) {
            Share share = shares.get("email");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, share.getSubject());
            if (share.getBody().contains("{article_abstract}")) {
                share.setBody(share.getBody().replace("{article_abstract}", article.getShareAbstract()));
            }
            // Html.fromHtml turns the template's HTML body into styled text for the mail app.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(share.getBody()));

        } else {
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailShare.getSubject());
            intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailShare.getBody()));
        }
        startActivity(intent);
    }

    // 分享到weichat
    private void shareToWeichat() {
        // Same pattern as shareToQq with count type 3 and the "weixin" template, but the article's
        // own image URL is sent.
        doShareCount(3);
        Share share = shares.get("weixin");
        if (share.getBody().contains("{article_abstract}")) {
            share.setBody(share.getBody().replace("{article_abstract}", article.getShareAbstract()));
        }
        ShareUtil.shareToWechat(share.getSubject(), share.getBody(), share.getShareLink(), article.getImgUrl());
    }

    // 分享到weichatMoments
    private void shareToWeichatMoments() {
        // Count type 4 and the "weixintimeline" template; the body fills both of the first two
        // arguments.
        doShareCount(4);
        Share share = shares.get("weixintimeline");
        if (share.getBody().contains("{article_abstract}")) {
            share.setBody(share.getBody().replace("{article_abstract}", article.getShareAbstract()));
        }
        ShareUtil.shareWechatMoments(share.getBody(), share.getBody(), share.getShareLink(), article.getImgUrl());
    }

    private AddCollectionTask mAddCollectionTask;

    // 添加到我的收藏中函数
    private void addCollection() {
        // A click while an add is RUNNING is ignored without notice. A finished task is replaced
        // because an AsyncTask cannot be executed twice.
        if (mAddCollectionTask == null || mAddCollectionTask.getStatus() != AsyncTask.Status.RUNNING) {

            TaskParams params = new TaskParams();
            params.put("collection_type", "article");
            params.put("artid", articleId);
            mAddCollectionTask = new AddCollectionTask(context);
            mAddCollectionTask.setListener(mAddCollectionTaskListener);
            mAddCollectionTask.execute(params);
        }
    }

    private DelCollectionTask mDelCollectionTask;

    // 删除收藏函数
    private void delCollection() {
        // The same guard as addCollection, for deletion.
        if (mDelCollectionTask == null || mDelCollectionTask.getStatus() != AsyncTask.Status.RUNNING) {
            TaskParams params = new TaskParams();
            params.put("collection_type", "article");
            params.put("artid", articleId);
            mDelCollectionTask = new DelCollectionTask(context);
            mDelCollectionTask.setListener(mDelCollectionTaskListener);
            mDelCollectionTask.execute(params);
        }
    }

    // 获取文章
    private void doRetrieveArticleInfo() {
        // Guards against duplicate fetches when the reload button is pressed during a fetch. The
        // request uses the articleId current at that moment.
        if (mArticleInfoTask == null || mArticleInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            TaskParams params = new TaskParams();
            params.put("artid", articleId);
            mArticleInfoTask = new ArticleInfoTask(context);
            mArticleInfoTask.setListener(mArticleInfoTaskListener);
            mArticleInfoTask.execute(params);
        }
    }

    /**
     * 先把触摸事件交给手势识别，再走默认分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, so the default dispatch below always runs and
        // the WebView still scrolls and taps as usual.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        // 向右滑动且角度较平时返回
        if (me2.getX() - me1.getX() > 150.0F) {
            float x1 = me1.getX();
            float y1 = me1.getY();
            float x2 = me2.getX();
            float y2 = me2.getY();
            float rise = y1 - y2;
            float run = x2 - x1;
            double slope = rise / run;
            // Accepts an upward rise up to 0.7 of the run and a downward drop under 0.4 of it.
            // Example: (100,400) to (400,350) gives rise 50, run 300, slope 0.17, and the screen
            // exits. (100,400) to (300,100) gives slope 1.5 and is ignored.
            if (slope <= 0.7 && slope > -0.4) {
                // Unlike the back key there is no push branch, so a push-opened screen returns a
                // result here.
                if (mSource == 1) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    if (favStatusChanged) {
                        intent.putExtra("refreshList", true);
                    } else {
                        intent.putExtra("refreshList", false);
                    }
                    setResult(1, intent);
                    finish();
                }
            }
        } else if (me1.getY() - me2.getY() > 50.0F) {

        } else if (me2.getY() - me1.getY() > 50.0F) {

        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent me) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent me) {
        return false;
    }
    // //////////////
    // UI
    // //////////////

    // 设置错误页面
    public void setErrorView() {
        errorView.setVisibility(View.VISIBLE);
        web.setVisibility(View.GONE);
    }

}
