/*
 * Checks the main screen. open builds it and drains the main looper, and push builds a push intent
 * from a uxid, a ref and a url. The tests cover five tabs switched by the bottom bar or by
 * swiping, with the title and tab color following. They also cover the search button's implicit
 * intent, the update check, leaving on a second Back, a start ad passed in the intent, and where
 * each push uxid leads.
 */
package com.dravivex.cbmweibao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.push.PushMessage;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.ExpoBrowserActivity;
import com.dravivex.cbmweibao.ui.ExpoCompanyTypeActivity;
import com.dravivex.cbmweibao.ui.SearchActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.lorsavan.support.db.config.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: the main screen's five tabs by bar and by swipe, its search button, double Back, the
 * update check, the start-ad click and push routing by uxid.
 */
public class MainTest extends AppTestCase {

    MainActivity open(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The push action matches the one the splash screen passes on, so this screen sees the intent
     * exactly as a real push delivers it.
     */
    static Intent push(int uxid, long ref, String url) {
        PushMessage push = new PushMessage();
        push.setUxid(uxid);
        push.setRef(ref);
        push.setUrl(url);
        return new Intent("ACTION.CBM.PUSH").putExtra("push", push);
    }

    @Test
    public void tabsSwitchByBarAndSwipeAndRetitle() throws Exception {
        MainActivity main = open(new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        GridView bar = (GridView) main.findViewById(R.id.gv_bottom);
        assertEquals(5, bar.getCount());
        assertEquals("新闻", text(main, com.lorsavan.support.R.id.title_text));
        // A bar tap at position 3 moves the pager to page 3 and retitles the screen.
        bar.performItemClick(bar.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("展会", text(main, com.lorsavan.support.R.id.title_text));
        // Swiping is simulated by setting the page directly. The title and tab 1's text color must
        // still follow.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("观点", text(main, com.lorsavan.support.R.id.title_text));
        assertEquals(main.getResources().getColor(R.color.main_color),
                ((android.widget.TextView) bar.getChildAt(1).findViewById(R.id.tv_tab)).getCurrentTextColor());
    }

    @Test
    public void searchButtonOpensSearchAndUpdateIsChecked() throws Exception {
        MainActivity main = open(new Intent());
        main.findViewById(com.lorsavan.support.R.id.title_right).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.SEARCH_ACTION, search.getAction());
        // The search intent is implicit, so the package manager must resolve it to SearchActivity.
        assertEquals(SearchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(search, 0).activityInfo.name);
        // The update check happens on start with no user action.
        waitForCall("app/update");
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity main = open(new Intent());
        // The first Back only shows a toast and leaves the screen running. The second one finishes
        // it.
        main.onBackPressed();
        assertEquals("再点一次返回退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAdClickOpensTheAd() throws Exception {
        Ad ad = new Ad();
        // A URL-type ad passed in the start intent opens the browser screen with that ad's URL.
        ad.setType(Ad.TYPE_URL);
        ad.setUrl("http://ads.example/page");
        MainActivity main = open(new Intent().putExtra("ad", ad));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://ads.example/page", next.getStringExtra("url"));
    }

    @Test
    public void pushRoutesByUxid() throws Exception {
        // uxid 50 switches to tab 4 and starts nothing.
        MainActivity main = open(push(50, 0, null));
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        // uxid 1 opens the article named by ref, 102, passed as a long "id".
        main = open(push(1, 102, null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleBodyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102L, next.getLongExtra("id", 0));

        // uxid 0 with a url opens that url. With an empty url nothing is started.
        main = open(push(0, 0, "http://news.example/a"));
        assertEquals("http://news.example/a", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main = open(push(0, 0, ""));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // uxid 2 opens the topic named by ref, passed as an int "id".
        main = open(push(2, 301, null));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicArticleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("id", 0));

        // uxid 60 takes expo_id 9 from the saved expo home data and passes it as "expoid".
        ConfigUtil.save("expo_home_page_data", "{\"expo_id\":9}");
        main = open(push(60, 0, null));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpoCompanyTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("expoid", 0));

        // uxid 70 opens the expo browser and marks it with isPush.
        main = open(push(70, 0, "http://news.example/expoweb/svg"));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpoBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isPush", false));
    }
}
