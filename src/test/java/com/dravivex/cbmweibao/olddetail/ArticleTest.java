/*
 * Exercises the old article screen against the stub server. It checks the web view's loaded URL
 * with its font and night query and its extra headers, the comment count and comment list, the
 * favourite toggle, and the share menu. It also covers link routing inside the web view, the
 * offline error view with reload, and a video article. open() starts the screen with the article
 * id and remembers it in last, which web() reads to reach that screen's web view shadow; tests
 * with two screens read each web view directly instead. goOffline() hands back a Runnable so a
 * test restores the network at the step it chooses.
 */
package com.dravivex.cbmweibao.olddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.common.HttpRequestHelper;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.expo.ExpoNewsActivity;
import com.dravivex.cbmweibao.share.ShareEditActivity;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.ui.ArticleActivity;
import com.dravivex.cbmweibao.ui.AuthorActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.CommentListActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;
import com.lorsavan.support.entity.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 30: the old article page, with its font and night query and headers, comment count,
 * favourite, share menu, in-app links, error view and video.
 */
public class ArticleTest extends OldDetailTestCase {

    /**
     * Set by each open() call and read by web(), so after a second open() it points at the newer
     * screen.
     */
    ArticleActivity last;

    ArticleActivity open(long id) {
        return last = start(ArticleActivity.class, new Intent("ACTION.CBM.INTENT.ARTICLE").putExtra("artid", id));
    }

    ShadowWebView web() {
        return shadowOf(last.web);
    }

    @Test
    public void anArticleLoadsWithItsQueryAndHeadersAndOffersCommentFavouriteAndShare() throws Exception {
        // With a Sina sign-in, the device key is in the preferences, and the keys header below
        // carries it.
        signIn("Sina");
        ArticleActivity screen = open(101);
        // With no font preference set, the query carries font=2 and no night flag. Compare the
        // later test, where font size 14 and night mode give night=1&font=1.
        assertEquals(server.baseUrl() + "wap/article/101?font=2", web().getLastLoadedUrl());
        assertEquals("legacy-key-1", web().getLastAdditionalHttpHeaders().get("keys"));
        assertEquals("a4.2", web().getLastAdditionalHttpHeaders().get("std"));
        // Fetching the loaded URL directly checks that the server really serves that page with the
        // article's title.
        assertTrue(fetch(web().getLastLoadedUrl()).contains("母婴市场新趋势"));
        // The count arrives asynchronously from the server, so the test waits for it rather than
        // reading it at once.
        waitFor(() -> "2".equals(text(screen, R.id.btn_comment)));

        screen.findViewById(R.id.btn_comment).performClick();
        Intent comments = nextStarted();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(101L, comments.getLongExtra("id", 0));

        // The first tap adds the article to the user's favourites on the server and the second
        // removes it, each confirmed by its own toast.
        screen.findViewById(R.id.btn_collection).performClick();
        waitFor(() -> "成功添加到“我的收藏”".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.data.getJSONObject("users").getJSONObject("legacy-key-1").get("favorites").toString().contains("101"));
        screen.findViewById(R.id.btn_collection).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.btn_share).performClick();
        // The share popup opened by the button is tapped through the base-class helper. The
        // Tencent Weibo item leads to the share editor with the target key qweibo and the article
        // itself as extras.
        share(screen, ShareUtil.SHARE_QQ_WEIBO);
        Intent edit = nextStarted();
        assertEquals(ShareEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("qweibo", edit.getStringExtra("target"));
        assertEquals(101, ((Article) edit.getSerializableExtra("article")).getArticleId());
    }

    @Test
    public void nightModeAndFontSizeGoInTheQueryOfAnArticleAddedLater() throws Exception {
        // Cloning keeps the original second article unchanged when the copy gets id 998 and a new
        // title.
        JSONObject later = (JSONObject) server.data.getJSONArray("articles").getJSONObject(1).clone();
        later.put("id", 998);
        later.put("title", "后来的文章");
        server.data.getJSONArray("articles").add(later);
        Preferences.setNightMode(true);
        // The font size 14 turns into font=1 in the query and into font-size:14px in the served
        // page.
        Preferences.setFontSize("14");
        open(998);
        assertEquals(server.baseUrl() + "wap/article/998?night=1&font=1", web().getLastLoadedUrl());
        String page = fetch(web().getLastLoadedUrl());
        assertTrue(page.contains("后来的文章") && page.contains("font-size:14px"));
    }

    @Test
    public void appLinksRouteByPathAndWebLinksOpenTheBrowser() throws Exception {
        open(101);
        // The web view's own client is driven directly with each URL, and each assertion reads the
        // one intent that URL started.
        android.webkit.WebViewClient client = web().getWebViewClient();
        // An app-scheme article link starts the article screen again by its action, with the id as
        // a long artid.
        client.shouldOverrideUrlLoading(last.web, "cbmweibao://article/102");
        Intent article = nextStarted();
        assertEquals("ACTION.CBM.INTENT.ARTICLE", article.getAction());
        assertEquals(102L, article.getLongExtra("artid", 0));

        // A g segment after article routes to the topic list instead, with the id as an int extra.
        client.shouldOverrideUrlLoading(last.web, "cbmweibao://article/g/301");
        assertEquals(301, startNext(TopicArticleListActivity.class).getIntent().getIntExtra("id", 0));
        client.shouldOverrideUrlLoading(last.web, "cbmweibao://author/1");
        AuthorActivity author = startNext(AuthorActivity.class);
        waitFor(() -> author.adapter.getCount() == 1);
        assertEquals(201, ((Article) author.adapter.getItem(0)).getArticleId());
        client.shouldOverrideUrlLoading(last.web, "cbmweibao://exponews/9");
        ExpoNewsActivity expoNews = startNext(ExpoNewsActivity.class);
        waitFor(() -> expoNews.adapter.getCount() == 3);

        // Ordinary web links open the in-app browser, with the URL passed as an extra.
        client.shouldOverrideUrlLoading(last.web, "https://example.org/a");
        Intent browser = nextStarted();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/a", browser.getStringExtra("url"));
        // A non-web scheme is handed to the system as a plain ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(last.web, "tel:10086");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // An app-scheme path the router does not know starts nothing at all.
        client.shouldOverrideUrlLoading(last.web, "cbmweibao://unknown/1");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Takes the network away; the returned step gives it back. */
    static Runnable goOffline() {
        // The active network is read first, so that the returned step can put back the very same
        // object.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return () -> shadowOf(cm).setActiveNetworkInfo(online);
    }

    @Test
    public void offlineShowsTheErrorViewAndReloadLoadsThePage() throws Exception {
        // Offline at start-up, the screen shows its error view and loads no URL at all.
        Runnable backOnline = goOffline();
        ArticleActivity screen = open(103);
        assertTrue(shown(screen.findViewById(R.id.error_view)));
        assertEquals(null, web().getLastLoadedUrl());

        backOnline.run();
        // Reload, once the network is back, hides the error view, loads the article URL and
        // fetches the article info.
        screen.findViewById(R.id.btn_reload).performClick();
        assertFalse(shown(screen.findViewById(R.id.error_view)));
        assertEquals(server.baseUrl() + "wap/article/103?font=2", web().getLastLoadedUrl());
        waitForCall("v1/article/info");
    }

    @Test
    public void aSecondArticleScreenLeavesTheFirstItsOwnPage() throws Exception {
        Runnable backOnline = goOffline();
        ArticleActivity first = open(103);
        // The network comes back between the two screens, so only the first is in the error state.
        // Its reload must load its own article 103, not 102 from the screen opened after it.
        backOnline.run();
        ArticleActivity second = open(102);
        first.findViewById(R.id.btn_reload).performClick();
        assertTrue(shown(first.findViewById(R.id.webview)));
        assertEquals(server.baseUrl() + "wap/article/103?font=2", shadowOf(first.web).getLastLoadedUrl());
        assertEquals(server.baseUrl() + "wap/article/102?font=2", shadowOf(second.web).getLastLoadedUrl());
    }

    @Test
    public void aVideoArticlePlaysAndGoesFullScreenUntilBack() throws Exception {
        JSONObject json = server.data.getJSONArray("articles").getJSONObject(0);
        Article article = JsonUtil.parseObject(server.withBase(json.toJSONString()), Article.class);
        article.setVideo(server.baseUrl() + "video/101.mp4");
        // This screen is started through the browser action, with the article URL as data and an
        // article whose video field points to a file on the stub server.
        ArticleActivity screen = start(ArticleActivity.class, new Intent("ACTION.CBM.BROWSER")
                .setData(android.net.Uri.parse(HttpRequestHelper.getInstance(RuntimeEnvironment.getApplication()).buildArticleUrl(101)))
                .putExtra("article", article));
        // The video view is expected as the first child of the main layout.
        View video = ((ViewGroup) screen.findViewById(R.id.ll_main)).getChildAt(0);
        assertTrue(shown(video));
        // A single up event on the video acts as a tap that enters full screen, which hides the
        // title bar.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(shown(screen.findViewById(R.id.title_bar)));
        // Back first leaves full screen and brings the title bar back, rather than closing the
        // screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(screen.findViewById(R.id.title_bar)));
        assertFalse(screen.isFinishing());
    }
}
