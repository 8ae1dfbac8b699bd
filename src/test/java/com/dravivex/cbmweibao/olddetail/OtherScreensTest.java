/*
 * Covers three older screens against the stub server. The exit ad shows a picture stored in the
 * cache directory and keeps a pending handler message. The follow dialog has its Sina and Tencent
 * callbacks swapped for collectors, whose answers are read after the main looper runs. The
 * exhibitor search list is paged by scrolling to the end. rows() discounts footer views so counts
 * mean result rows, and search() types a keyword and presses the search button on the same screen,
 * letting a test start a new search while an earlier load is held.
 */
package com.dravivex.cbmweibao.olddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.cbmweibao.expo.SearchCompanyResultActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.ExitAdActivity;
import com.dravivex.cbmweibao.ui.FollowDialogActivity;
import com.dravivex.stubserver.NewsServer;

import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Job 32: the exit ad, the follow dialog and the exhibitor search with its paging.
 */
public class OtherScreensTest extends OldDetailTestCase {

    @Test
    public void theExitAdShowsTheStoredPictureAndLeavesOnATimer() throws Exception {
        // The default uncaught-exception handler is saved here and put back after the screen
        // starts, so whatever the screen installs does not outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An 8-by-8 PNG is written under the name the preference then points to, giving the screen
        // a real picture to decode.
        FileOutputStream out = new FileOutputStream(DirUtil.getStoragePath("/dravivex/cbm/cache/") + "exit.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        WeibaoApplication.mDefaultPref.edit().putString("imageAdName", "exit.png").commit();
        ExitAdActivity screen = start(ExitAdActivity.class, new Intent());
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_ad)).getDrawable());
        Handler exit = ReflectionHelpers.getField(screen, "handler");
        // Message 0 is pending on the screen's handler; removing it keeps it from running after
        // the test ends.
        assertTrue(exit.hasMessages(0));
        exit.removeMessages(0);
    }

    @Test
    public void theFollowDialogFollowsOrCancelsAndCloses() {
        signIn("Sina");
        List<Object> answers = new ArrayList<>();
        FollowDialogActivity sina = start(FollowDialogActivity.class, new Intent().putExtra("follow", 2));
        assertFalse(sina.isFinishing());
        // The listener is replaced after the screen starts and before the tap, so the follow
        // answer lands in the answers list.
        ReflectionHelpers.setField(sina, "followSinaListener", new RequestListener() {
            public void onComplete(String followed) {
                answers.add(followed);
            }

            public void onIOException(IOException e) {
                answers.add(e);
            }

            public void onError(WeiboException e) {
                answers.add(e);
            }
        });
        sina.findViewById(R.id.btn_follow).performClick();
        // The screen finishes right on the tap, before any answer is read.
        assertTrue(sina.isFinishing());
        FollowDialogActivity qq = start(FollowDialogActivity.class, new Intent().putExtra("follow", 3));
        ReflectionHelpers.setField(qq, "mCallback", (HttpCallback) answers::add);
        qq.findViewById(R.id.btn_follow).performClick();
        assertTrue(qq.isFinishing());
        // Running the main looper delivers both answers, after which index 0 holds the Sina answer
        // and index 1 the Tencent one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.get(0).toString().contains("\"screen_name\":\"ExampleNewsAccount\""));
        assertTrue(answers.get(1).toString().contains("\"ret\":0"));
        assertTrue(answers.get(1).toString().contains("examplenewsqq"));
        // Cancel closes the dialog too, and a dialog started without the follow extra finishes at
        // once.
        FollowDialogActivity cancelled = start(FollowDialogActivity.class, new Intent().putExtra("follow", 2));
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertTrue(start(FollowDialogActivity.class, new Intent()).isFinishing());
    }

    static int rows(ListView list) {
        // The adapter count includes footer views such as a loading row, so they are subtracted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    SearchCompanyResultActivity search(SearchCompanyResultActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search_key)).setText(keyword);
        screen.findViewById(R.id.header_btn_second).performClick();
        return screen;
    }

    @Test
    public void exhibitorsAreFoundByKeywordAndOpenInTheBrowser() throws Exception {
        SearchCompanyResultActivity screen = start(SearchCompanyResultActivity.class, new Intent().putExtra("expoid", 9));
        ListView list = (ListView) screen.findViewById(R.id.lv_search_result);
        search(screen, "童装");
        // Two exhibitors match this keyword, and the count label reads the same number.
        waitFor(() -> rows(list) == 2);
        assertEquals("2条搜索结果", text(screen, R.id.tv_search_result_count));
        // Position 1 is the second result, whose page URL carries the expo id and that exhibitor's
        // id.
        list.performItemClick(null, 1, 1);
        Intent browser = nextStarted();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(server.baseUrl() + "expo/company/page?expo_id=9&id=3", browser.getStringExtra("url"));
    }

    @Test
    public void theNextPageLoadsAtTheEndAndANewSearchReplacesTheList() throws Exception {
        JSONArray companies = server.data.getJSONArray("expo_companies");
        // Twenty-five extra matches make two pages: the first search fills 20 rows, and the second
        // page adds the remaining 5.
        for (int i = 0; i < 25; i++) {
            companies.add(NewsServer.obj("id", 100 + i, "expo_id", 9, "name", "测试展商" + i, "brand_name", "", "product_category", ""));
        }
        SearchCompanyResultActivity screen = start(SearchCompanyResultActivity.class, new Intent().putExtra("expoid", 9));
        ListView list = (ListView) screen.findViewById(R.id.lv_search_result);
        search(screen, "测试展商");
        waitFor(() -> rows(list) == 20);
        // With hold()'s latch still closed, the test scrolls to the end and then starts a new
        // search. After release, the list reaches 25 rows and a p=2 request was made, so the page
        // load is kept and the new keyword does not replace it.
        CountDownLatch answer = hold();
        scrollToEnd(list);
        search(screen, "童装");
        answer.countDown();
        waitFor(() -> rows(list) == 25);
        assertTrue(server.calls.toString().contains("p=2"));

        // The order is reversed here: the search starts first and shows its dialog, and a scroll
        // to the end during it must not add a page. The list ends with the 2 matches of the new
        // keyword.
        answer = hold();
        search(screen, "童装");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        scrollToEnd(list);
        answer.countDown();
        waitFor(() -> "2条搜索结果".equals(text(screen, R.id.tv_search_result_count)));
        assertEquals(2, rows(list));
    }

    @Test
    public void tappingTheLoadingFooterOpensNothing() throws Exception {
        for (int i = 0; i < 25; i++) {
            server.data.getJSONArray("expo_companies").add(NewsServer.obj("id", 100 + i, "expo_id", 9, "name", "测试展商" + i, "brand_name", "", "product_category", ""));
        }
        SearchCompanyResultActivity screen = start(SearchCompanyResultActivity.class, new Intent().putExtra("expoid", 9));
        ListView list = (ListView) screen.findViewById(R.id.lv_search_result);
        search(screen, "测试展商");
        waitFor(() -> rows(list) == 20);
        // An exact 360-by-100000 measure and layout gives every row, footer included, a real
        // position, so the footer can be hit by coordinates.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 100000);
        View footer = list.getChildAt(list.getChildCount() - 1);
        float y = footer.getTop() + footer.getHeight() / 2f;
        // A down and an up at the footer's middle make a real tap. A second of idle time lets any
        // delayed click run before checking that nothing started.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
