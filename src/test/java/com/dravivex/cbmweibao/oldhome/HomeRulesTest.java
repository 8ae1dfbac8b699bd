/*
 * Drives the older home screen under Robolectric against the shared test server and checks its tab
 * rules in two ways: by counting the requests logged in server.calls, and by reading the current
 * tab's list through list() and rows(). hold() returns a latch. Until the test counts it down, the
 * screen keeps showing what it had, so a test can look at the cached list before the fresh one
 * arrives. Cache files sit under the article storage path, named by tab type. Tests seed them and
 * read them back with the same Utility serializer.
 */
package com.dravivex.cbmweibao.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.ArticleWapper;
import com.dravivex.cbmweibao.task.LoginTask;
import com.dravivex.cbmweibao.ui.FollowDialogActivity;
import com.dravivex.cbmweibao.ui.HomeActivity;
import com.dravivex.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/**
 * The rules the older home screen's tabs rest on: cached list first, then the fresh one; a tab
 * refetches only when its refresh flag is set or it is pulled; paging stops at the last page; the actions and
 * new-content flags of the login run after start.
 */
public class HomeRulesTest extends OldHomeTestCase {

    /**
     * Counts logged calls whose second space-separated field starts with path plus '?' and whose
     * whole entry contains param as a plain substring. A call to the path with no query string is
     * never counted. A param such as "p=2" would also match any longer text that ends in it.
     */
    int calls(String path, String param) {
        int n = 0;
        for (String c : server.calls) if (c.split(" ")[1].startsWith(path + "?") && c.contains(param)) n++;
        return n;
    }

    /** Pulls the view down by 100 px and lets go. */
    static void pull(Object view) {
        // Sends a down event at y 0, then a move and an up at y 100, all at the same x with zero
        // timestamps. The parent sees a 100 px downward drag, dispatched synchronously on the
        // calling thread.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ((View) view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : 100, 0));
        }
    }

    /** Leaves a one-article list in the tab's cache file, as an earlier run would. */
    static File cacheOneArticle(String tab, String title) {
        Article cached = new Article();
        cached.setTitle(title);
        // The file name is the tab's type, the same value the list requests send as type=, for
        // example "10" for the first tab.
        File cache = new File(DirUtil.getStoragePath("/dravivex/cbm/article/") + tab);
        Utility.serializationOfObject(new ArticleWapper(Collections.singletonList(cached), 1, 1, 1, 1, ""), cache);
        return cache;
    }

    @Test
    public void theCachedListShowsUntilTheFreshOneArrivesAndIsKept() throws Exception {
        File cache = cacheOneArticle("10", "缓存文章");
        // The latch is taken before the activity starts, so the first list request stays
        // unanswered and the one cached article is all the list can show.
        CountDownLatch answer = hold();
        HomeActivity home = home(new Intent());
        assertEquals(1, rows(list(home)));
        // The cached article is at adapter position 1 because a header sits at position 0, which
        // rows() leaves out.
        assertEquals("缓存文章", ((Article) list(home).getAdapter().getItem(1)).getTitle());
        // Releasing the answer lets the 20-article page replace the cached row, and the cache file
        // must then hold those same 20.
        answer.countDown();
        waitFor(() -> rows(list(home)) == 20);
        assertEquals(20, ((ArticleWapper) Utility.deserializationOfObject(cache)).getArticles().size());
    }

    @Test
    public void aTabRefetchesOnlyWhenItsRefreshFlagIsSet() throws Exception {
        HomeActivity home = home(new Intent());
        waitFor(() -> rows(list(home)) == 20);
        // The first visit to each tab fetches once: 20 rows for type 10, then 5 for type 20.
        home.findViewById(R.id.btn_talk).performClick();
        waitFor(() -> rows(list(home)) == 5);
        home.findViewById(R.id.btn_popular).performClick();
        home.findViewById(R.id.btn_talk).performClick();
        // Draining the main looper gives any refetch a chance to start. Switching tabs without a
        // refresh flag must still leave each type with exactly one request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls("v1/article/list", "type=10"));
        assertEquals(1, calls("v1/article/list", "type=20"));

        home.findViewById(R.id.btn_popular).performClick();
        // A pull on the first tab forces a second type=10 request.
        pull(list(home).getParent());
        waitFor(() -> calls("v1/article/list", "type=10") == 2);
        // The tab broadcast switches to the second tab, as the header title shows, and makes it
        // refetch, giving a second type=20 request.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION.CBM.TAB2"));
        waitFor(() -> calls("v1/article/list", "type=20") == 2);
        assertEquals("访谈", text(home, R.id.header_title));
    }

    @Test
    public void aPullOnAListThatFitsReplacesItsRowsAndCache() throws Exception {
        JSONArray articles = server.data.getJSONArray("articles");
        // Trimming the server's articles to three makes the whole list fit one page.
        articles.subList(3, articles.size()).clear();
        HomeActivity home = home(new Intent());
        waitFor(() -> rows(list(home)) == 3);
        // A copy of the first article with a new id goes in front, so the next answer holds four
        // articles. The pull must replace the three rows, not add to them.
        JSONObject fresh = (JSONObject) articles.getJSONObject(0).clone();
        fresh.put("id", 999);
        articles.add(0, fresh);
        pull(list(home).getParent());
        waitFor(() -> rows(list(home)) != 3);
        assertEquals(4, rows(list(home)));
        File cache = new File(DirUtil.getStoragePath("/dravivex/cbm/article/") + "10");
        // The type-10 cache must follow the pull as well.
        assertEquals(4, ((ArticleWapper) Utility.deserializationOfObject(cache)).getArticles().size());
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        HomeActivity home = home(new Intent());
        waitFor(() -> rows(list(home)) == 20);
        // Reaching the end loads page 2, which adds 5 rows to the first 20. After that the list is
        // at its last page.
        scrollToEnd(list(home));
        waitFor(() -> rows(list(home)) == 25);
        assertEquals(1, calls("v1/article/list", "p=2"));
        // A second scroll to the end must not ask for page 3. After draining the looper and a
        // short real-time wait for background work, type=10 still has only its two requests.
        scrollToEnd(list(home));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(2, calls("v1/article/list", "type=10"));

        home.findViewById(R.id.btn_talk).performClick();
        waitFor(() -> rows(list(home)) == 5);
        // The second tab's 5 rows are its only page, so scrolling to its end must not send a
        // request.
        scrollToEnd(list(home));
        Thread.sleep(200);
        assertEquals(1, calls("v1/article/list", "type=20"));
    }

    @Test
    public void scrollingToTheEndDuringARefreshStillReplacesTheListAndCache() throws Exception {
        // Seeds the second tab's cache, so that tab opens with one row while its answer is held.
        File cache = cacheOneArticle("20", "缓存访谈");
        HomeActivity home = home(new Intent());
        waitFor(() -> rows(list(home)) == 20);
        CountDownLatch answer = hold();
        home.findViewById(R.id.btn_talk).performClick();
        assertEquals(1, rows(list(home)));
        // Scrolling to the end while the refresh is pending must not turn the fresh answer into an
        // appended page. After release the list and the cache both hold exactly the 5 fresh rows,
        // not 1 plus 5.
        scrollToEnd(list(home));
        answer.countDown();
        waitFor(() -> rows(list(home)) != 1);
        assertEquals(5, rows(list(home)));
        assertEquals(5, ((ArticleWapper) Utility.deserializationOfObject(cache)).getArticles().size());
    }

    @Test
    public void theLoginsActionsAndNewContentFlagsRunAfterStart() throws Exception {
        // With these two actions in the login answer, the assertions below expect the second tab's
        // new-content mark (not the first's) and a follow dialog started with follow=2.
        server.data.put("legacy_actions", JSONArray.parseArray("[{\"action\":10},{\"action\":2}]"));
        LoginTask login = new LoginTask(RuntimeEnvironment.getApplication());
        login.execute();
        // The login runs to completion before the screen is built, so whatever it stored is in
        // place at start.
        waitFor(() -> login.getStatus() == AsyncTask.Status.FINISHED);
        HomeActivity home = home(new Intent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.talk_new_msg).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.popular_new_msg).getVisibility());

        // Virtual time advances in two 5 s steps. The first must bring the update-check request
        // and the second the follow dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForCall("app/update");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent follow = nextStarted();
        assertEquals(FollowDialogActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(2, follow.getIntExtra("follow", 0));

        // The personal tab then shows its own new-message mark and the account row.
        home.findViewById(R.id.btn_my_center).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_msg_new).getVisibility());
        assertTrue(home.findViewById(R.id.rl_account).isShown());
    }

    @Test
    public void theActionsStopWhenTheScreenIsLeft() throws Exception {
        server.data.put("legacy_actions", JSONArray.parseArray("[{\"action\":2}]"));
        LoginTask login = new LoginTask(RuntimeEnvironment.getApplication());
        login.execute();
        waitFor(() -> login.getStatus() == AsyncTask.Status.FINISHED);
        // Only the follow action is queued. The screen is set up and destroyed at once, then 10 s
        // of virtual time pass, more than the two 5 s steps above. No activity may start, so
        // leaving the screen must drop the pending actions.
        Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
