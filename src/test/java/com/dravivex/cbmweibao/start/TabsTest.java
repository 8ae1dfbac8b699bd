/*
 * Checks the four pages of MainActivity's ViewPager against the test server. Each test selects a
 * page, lets the main looper settle and waits until the page's list adapter holds enough items. It
 * then checks the banner or line ad, the requests logged in server.calls, values cached through
 * ConfigUtil, and the activity a list tap starts. The activity is built once per test on first use
 * and shared by later tab calls.
 */
package com.dravivex.cbmweibao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.fragment.NewsFragment;
import com.dravivex.cbmweibao.ui.widget.ad.CircleIndicator;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.ui.base.BaseListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Jobs 5, 6, 7 and the first screen of 13: each tab of the main screen shows its ads and
 * its list from the server.
 */
public class TabsTest extends AppTestCase {

    MainActivity main;

    /**
     * Looks the page up by the tag FragmentPagerAdapter gives its fragments, "android:switcher:"
     * plus the pager id and position. The idle before it lets the pager attach the page, so the
     * lookup can find it.
     */
    Fragment tab(int position) throws Exception {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /**
     * The adapter count only has to reach at least items, so a larger count also passes, and
     * callers that need an exact count check it themselves.
     */
    ListView loaded(final Fragment tab, final int items) throws Exception {
        final ListView list = ((BaseListFragment) tab).listView.getListView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BaseListFragment) tab).adapter.getCount() >= items;
            }
        });
        return list;
    }

    static String adTitle(Fragment tab) {
        return ((TextView) tab.getView().findViewById(R.id.tv_ad_title)).getText().toString();
    }

    @Test
    public void newsShowsCachedThenFreshBannerAndPullsAndPagesItsArticles() throws Exception {
        // Caches a banner of three old ads and removes slot 3 from the server data, so the first
        // load can only show the cached title. Putting the slot back before the pull makes the
        // refresh bring the fresh banner.
        ConfigUtil.save("ads_news", "{\"code\":0,\"data\":{\"adlist\":[{\"title\":\"旧广告\",\"img\":\"\"},"
                + "{\"title\":\"旧广告二\",\"img\":\"\"},{\"title\":\"旧广告三\",\"img\":\"\"}]}}");
        Object fresh = server.data.getJSONObject("ads").remove("3");
        NewsFragment news = (NewsFragment) tab(0);
        ListView list = loaded(news, 20);
        waitForCall("ad/banner");
        assertEquals("旧广告", adTitle(news));
        server.data.getJSONObject("ads").put("3", fresh);
        int calls = server.calls.size();
        // Reads the refresh listener from the pull view's private field and calls it directly, in
        // place of a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(news.listView, "mListener");
        pull.onRefresh();
        waitFor(() -> adTitle(news).equals("新闻横幅广告一"));
        // Two indicator points, against three ads in the cache, show that the indicator was
        // rebuilt from the fresh banner.
        assertEquals(2, ((CircleIndicator) news.getView().findViewById(R.id.indicator)).getPointNum());
        // Only the calls made after the pull are searched, so this page-1 request must come from
        // the refresh, not from the first load.
        assertTrue(server.calls.subList(calls, server.calls.size()).contains("GET article/list?p=1&size=20"));
        assertTrue(ConfigUtil.getConfigValue("ads_news").contains("新闻横幅广告二"));
        waitFor(() -> {
            // Reports first visible 15, 6 visible and 21 total, so 15 + 6 reaches the end of the
            // list. It repeats inside waitFor until page 2 adds five items, for 25 in all.
            news.listView.onScroll(list, 15, 6, 21);
            return news.adapter.getCount() == 25;
        });
        assertTrue(server.calls.contains("GET article/list?p=2&size=20"));
    }

    @Test
    public void newsTapOpensArticleButTopicItemsOnlyMarkRead() throws Exception {
        Fragment news = tab(0);
        ListView list = loaded(news, 20);
        // List position 1 maps to adapter item 0 because position 0 is the header. Likewise the
        // tap at position 5 starts nothing but marks adapter item 4 read.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleBodyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, ((Article) next.getSerializableExtra("article")).getArticleId());
        list.performItemClick(null, 5, 5);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(((Article) ((BaseListFragment) news).adapter.getItem(4)).isHasRead());
    }

    @Test
    public void talkShowsItsOwnSlotAndViewpoints() throws Exception {
        Fragment talk = tab(1);
        loaded(talk, 5);
        // The talk tab asks for banner type 23, a slot of its own apart from the news tab's.
        waitFor(() -> adTitle(talk).equals("观点横幅广告"));
        assertTrue(server.calls.contains("GET ad/banner?type=23"));
        ((BaseListFragment) talk).listView.getListView().performItemClick(null, 1, 1);
        assertEquals(ArticleBodyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findShowsLineAdAndTopicsUnderTheirTitles() throws Exception {
        Fragment find = tab(2);
        ListView list = loaded(find, 5);
        final View adImage = find.getView().findViewById(R.id.iv_ad_img);
        // The line-ad image turns visible only once its data has arrived, so the test waits on it
        // before checking the ad/line request.
        waitFor(() -> adImage.getVisibility() == View.VISIBLE);
        assertTrue(server.calls.contains("GET ad/line?type=18"));
        Article first = (Article) ((BaseListFragment) find).adapter.getItem(0);
        Article second = (Article) ((BaseListFragment) find).adapter.getItem(1);
        assertEquals("年度行业专题", first.getTopicTitle());
        // The topic title is flagged for display on the first item and not on the second.
        assertTrue(first.isShowTopicTitle() && !second.isShowTopicTitle());
        // List position 2 maps to adapter item 1, the second article, id 102.
        list.performItemClick(null, 2, 2);
        assertEquals(102, ((Article) shadowOf(main).getNextStartedActivity().getSerializableExtra("article")).getArticleId());
    }

    @Test
    public void expoFetchesItsHomeThenShowsMenuGridAdsAndNews() throws Exception {
        Fragment expo = tab(3);
        // Waits for three items and then checks exactly three, since loaded accepts more.
        loaded(expo, 3);
        assertEquals(3, ((BaseListFragment) expo).adapter.getCount());
        assertTrue(ConfigUtil.getConfigValue("expo_home_page_data").contains("展商名录"));
        View header = expo.getView();
        // The header holds a menu grid of eight entries, two grid ads and, once loaded, a banner.
        assertEquals(8, ((android.widget.GridView) header.findViewById(R.id.gv_menu)).getCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_grid_ad).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_grid_ad2).getVisibility());
        waitFor(() -> adTitle(expo).equals("展会横幅广告一"));
        // The news under this tab is requested with expo id 9, page 1, 20 per page.
        assertTrue(server.calls.contains("GET expo/news?expo_id=9&p=1&size=20"));
    }
}
