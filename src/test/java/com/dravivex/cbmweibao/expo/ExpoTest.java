/*
 * Exercises the expo screens one activity at a time: each test builds a screen with open, takes
 * the intent that screen started with started, and builds the next screen from that intent.
 * Network answers come from the stub server and reach the main thread only while waitFor idles the
 * looper, so every check on loaded data waits first. Cached data is seeded through ConfigUtil.
 * server.data both feeds the stub's answers and is read back to check what the app sent.
 */
package com.dravivex.cbmweibao.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Agenda;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.ui.AgendaListActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.ECListActivity;
import com.dravivex.cbmweibao.ui.ExpoBrowserActivity;
import com.dravivex.cbmweibao.ui.ExpoCollectActivity;
import com.dravivex.cbmweibao.ui.ExpoCompanyTypeActivity;
import com.dravivex.cbmweibao.ui.TypeActivity;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.ui.base.BaseListFragment;
import com.lorsavan.support.widget.MWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Jobs 13 to 18: the expo tab's menu, the exhibitor directory, expo and browser pages, the expo
 * favourites and the schedule, against the stub server.
 */
public class ExpoTest extends AppTestCase {
    /**
     * Ids of the two right-hand title-bar icons, which the browser screens set by page type.
     */
    static final int TITLE_RIGHT = com.lorsavan.support.R.id.title_right;
    static final int TITLE_RIGHT2 = com.lorsavan.support.R.id.title_right2;

    void cacheExpoHome() {
        // Seeds the cached home-page data from the stub's expo_home, passed through
        // server.withBase, so screens that read this cache find it filled.
        ConfigUtil.save("expo_home_page_data", server.withBase(server.data.getJSONObject("expo_home").toJSONString()));
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass points the intent at cls, and setup drives the screen through create, start and
        // resume.
        return Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    Intent started(Activity from, Class<?> expected) {
        // Consumes the recorded start; when none was recorded, next is null and the check throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    void loaded(final BaseListActivity list, final int items) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that overshoots keeps waiting until
                // waitFor's ten-second limit fails the test.
                return list.adapter.getCount() == items;
            }
        });
    }

    static WebView web(Activity a) {
        return ((MWebView) a.findViewById(R.id.web_view)).getWebView();
    }

    static int icon(Activity a, int id) {
        // Compares icons by the drawable resource they were created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void search(Activity a, String keyword) {
        EditText edit = (EditText) a.findViewById(R.id.et_search);
        edit.setText(keyword);
        // Acts as the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void expoMenuRoutesEachItemByType() throws Exception {
        com.alibaba.fastjson.JSONArray items = server.data.getJSONObject("expo_home").getJSONArray("expo_item");
        // Clones item 6 and inserts it at position 8 with a new title and url, making nine items;
        // the ninth expected screen is therefore a plain browser.
        com.alibaba.fastjson.JSONObject food = (com.alibaba.fastjson.JSONObject) items.getJSONObject(6).clone();
        food.put("title", "餐饮指南");
        food.put("url", "{base}page/food?expo_id=9");
        items.add(8, food);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Idling lets the pager create its page at index 3 before that fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment expo = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        waitFor(() -> expo.getView() != null && expo.getView().findViewById(R.id.gv_menu) != null
                && ((GridView) expo.getView().findViewById(R.id.gv_menu)).getCount() == 9);
        GridView menu = (GridView) expo.getView().findViewById(R.id.gv_menu);
        Class<?>[] screens = {ExpoBrowserActivity.class, BrowserActivity.class, BrowserActivity.class,
                ExpoCompanyTypeActivity.class, ExpoCollectActivity.class, AgendaListActivity.class,
                BrowserActivity.class, BrowserActivity.class, BrowserActivity.class};
        // Only items 1 and 2 pass a banner type, 41 and 42; 0 also stands for an absent extra.
        int[] bannerTypes = {0, 41, 42, 0, 0, 0, 0, 0, 0};
        Intent next = null;
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, i);
            next = started(main, screens[i]);
            assertEquals(bannerTypes[i], next.getIntExtra("bannerType", 0));
            // Item 3 opens the directory, which also receives expo id 9.
            if (i == 3) assertEquals(9, next.getIntExtra("expoid", 0));
        }
        // next now holds the intent from item 8, the inserted one; fetching its url from the stub
        // shows that the page carries the new title.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(next.getStringExtra("url")).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("餐饮指南"));
        }
    }

    @Test
    public void directoryCategoryListsCompaniesAndTapOpensCompanyPage() throws Exception {
        cacheExpoHome();
        ExpoCompanyTypeActivity types = open(ExpoCompanyTypeActivity.class, new Intent());
        GridView grid = (GridView) types.findViewById(R.id.gv_exhibitors);
        assertEquals(4, grid.getCount());
        // The four categories and three hot search keys come from the cached home data.
        assertEquals(3, ((LinearLayout) types.findViewById(R.id.ll_hot_search_key)).getChildCount());
        grid.performItemClick(null, 0, 0);
        Intent next = started(types, ECListActivity.class);
        assertEquals(9, next.getIntExtra("expoid", 0));
        assertEquals(1, next.getIntExtra("expocategoryid", 0));
        ECListActivity list = open(ECListActivity.class, next);
        loaded(list, 3);
        list.listView.getListView().performItemClick(null, 1, 1);
        // The company screen starts asynchronously; peek leaves the start recorded for started to
        // consume.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent page = started(list, ExpoBrowserActivity.class);
        assertEquals("星星童鞋厂", ((ExpoCompany) page.getSerializableExtra("company")).getCompanyName());
        assertFalse(((ExpoCompany) page.getSerializableExtra("company")).isFav());
        ExpoBrowserActivity browser = open(ExpoBrowserActivity.class, page);
        // The page url combines expo id 9 with the id of the tapped row's company, 2.
        assertEquals(server.baseUrl() + "expo/company/page?expo_id=9&id=2", shadowOf(web(browser)).getLastLoadedUrl());
        assertEquals("a4.2", shadowOf(web(browser)).getLastAdditionalHttpHeaders().get("std"));
    }

    @Test
    public void searchShowsCountAndSearchesAgainInPlace() throws Exception {
        cacheExpoHome();
        ExpoCompanyTypeActivity types = open(ExpoCompanyTypeActivity.class, new Intent());
        ((LinearLayout) types.findViewById(R.id.ll_hot_search_key)).getChildAt(0).performClick();
        Intent next = started(types, ECListActivity.class);
        assertEquals("童装", next.getStringExtra("keyword"));
        ECListActivity list = open(ECListActivity.class, next);
        loaded(list, 2);
        TextView count = (TextView) list.findViewById(R.id.tv_result_count);
        assertTrue(count.isShown());
        // The count label is shown for keyword results and gives the number found.
        assertEquals("(共2家)", count.getText().toString());
        search(list, "推车");
        // A new search reloads this same list in place, with no new screen, and the count drops to
        // one.
        waitFor(() -> "(共1家)".equals(count.getText().toString()));
        assertEquals("宝贝推车有限公司", ((ExpoCompany) list.adapter.getItem(0)).getCompanyName());
        // A keyword of one space counts as blank: no search is made, only a toast, which is
        // checked at once without waiting.
        search(list, " ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        search(types, "玩具");
        assertEquals("玩具", started(types, ECListActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void allCategoriesFetchedWhenNotCachedOpenEachLevelThenAllCompanies() throws Exception {
        TypeActivity type = open(TypeActivity.class, new Intent());
        final ListView categories = (ListView) type.findViewById(R.id.lv_expo_type);
        type.findViewById(R.id.rl_head_all).performClick();
        waitFor(() -> categories.getCount() == 3);
        // The tap made before the categories loaded fetched them and started no screen.
        assertNull(shadowOf(type).getNextStartedActivity());
        // The row is built straight from the adapter, since the list is never laid out, so its
        // sub-items can be tapped.
        View row = categories.getAdapter().getView(0, null, categories);
        row.performClick();
        assertEquals(1, started(type, ECListActivity.class).getIntExtra("expocategoryid", 0));
        ((ViewGroup) row.findViewById(R.id.ll_sub)).getChildAt(1).performClick();
        Intent second = started(type, ECListActivity.class);
        assertEquals(12, second.getIntExtra("id2", 0));
        ECListActivity shoes = open(ECListActivity.class, second);
        loaded(shoes, 1);
        assertEquals("星星童鞋厂", ((ExpoCompany) shoes.adapter.getItem(0)).getCompanyName());
        type.findViewById(R.id.rl_head_all).performClick();
        ECListActivity all = open(ECListActivity.class, started(type, ECListActivity.class));
        loaded(all, 6);
        // An unfiltered list of all companies shows no count.
        assertFalse(all.findViewById(R.id.tv_result_count).isShown());
        all.findViewById(R.id.right_type).performClick();
        started(all, TypeActivity.class);
    }

    @Test
    public void companyPageShowsGuideOnceAndTogglesFavourite() throws Exception {
        cacheExpoHome();
        // Favourites are stored on the stub under this key, where the checks below look them up.
        ConfigUtil.save("cbm_key", "legacy-key-1");
        ExpoCompany company = new ExpoCompany();
        company.setId(4);
        company.setUrl(server.baseUrl() + "expo/company/page?expo_id=9&id=4");
        ExpoBrowserActivity page = open(ExpoBrowserActivity.class, new Intent().putExtra("company", company).putExtra("url", company.getUrl()));
        // The first visit shows the guide dialog and records that it was shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ConfigUtil.getBooleanConfigValue("is_show_share_guide"));
        // The title icons are set when a page starts, so the callback is invoked by hand with the
        // company url.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), company.getUrl(), null);
        assertEquals(R.drawable.bar_share, icon(page, TITLE_RIGHT));
        assertEquals(R.drawable.bar_collect0, icon(page, TITLE_RIGHT2));
        page.findViewById(TITLE_RIGHT2).performClick();
        waitFor(() -> icon(page, TITLE_RIGHT2) == R.drawable.bar_collect1);
        // The first tap adds company 4 to the stub's favourites, and the second tap removes it.
        assertTrue(server.data.getJSONObject("expo_favs").getJSONObject("legacy-key-1").getJSONArray("companies").contains(4));
        page.findViewById(TITLE_RIGHT2).performClick();
        waitFor(() -> icon(page, TITLE_RIGHT2) == R.drawable.bar_collect0);
        assertFalse(server.data.getJSONObject("expo_favs").getJSONObject("legacy-key-1").getJSONArray("companies").contains(4));
        // After the reset, a latest dialog exists only if a new one is shown; the saved flag keeps
        // the second visit from showing it.
        ShadowAlertDialog.reset();
        open(ExpoBrowserActivity.class, new Intent().putExtra("company", company).putExtra("url", company.getUrl()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void svgPageDownloadsItsPicture() throws Exception {
        String url = server.baseUrl() + "expoweb/svg?expo_id=9";
        ExpoBrowserActivity page = open(ExpoBrowserActivity.class, new Intent().putExtra("url", url));
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), url, null);
        // The svg page offers a download in place of share and hides the favourite icon.
        assertEquals(R.drawable.ic_download, icon(page, TITLE_RIGHT));
        assertFalse(page.findViewById(TITLE_RIGHT2).isShown());
        page.findViewById(TITLE_RIGHT).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Also waits for the image request, so the toast read next reports the save.
        waitForCall("expoweb/svg/image");
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast text after its four-character prefix is the saved file's path, and that file
        // must hold data.
        assertTrue(saved, saved.startsWith("已保存到") && new File(saved.substring(4)).length() > 0);
        // The loading dialog is closed once saving is done.
        assertFalse(page.loadingDialog.isShowing());
    }

    @Test
    public void browserShowsBannerStripAndFetchesShareConfigOnce() throws Exception {
        // A cached ad list that the strip shows at once, before the fresh answer replaces it.
        ConfigUtil.save("ads_traff", "{\"code\":0,\"data\":{\"adlist\":[{\"title\":\"旧广告\",\"img\":\"\"}]}}");
        String url = server.baseUrl() + "page/site?expo_id=9";
        // Created only: the fresh answer waits on the main looper until waitFor lets it in.
        BrowserActivity site = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", url)
                .putExtra("bannerType", 41)).create().get();
        final TextView adTitle = (TextView) site.findViewById(R.id.tv_ad_title);
        assertEquals(View.VISIBLE, site.findViewById(R.id.ad_view).getVisibility());
        assertEquals("旧广告", adTitle.getText().toString());
        waitFor(() -> "现场活动广告".equals(adTitle.getText().toString()));
        assertTrue(ConfigUtil.getConfigValue("ads_traff").contains("现场活动广告"));
        assertEquals(url, shadowOf(web(site)).getLastLoadedUrl());
        // Stub pages get a keys header; the outside url on the next screen gets no extra headers.
        assertTrue(shadowOf(web(site)).getLastAdditionalHttpHeaders().containsKey("keys"));
        waitFor(() -> ConfigUtil.exist("share_config"));
        BrowserActivity other = open(BrowserActivity.class, new Intent().putExtra("url", "http://example.org/a"));
        assertFalse(other.findViewById(R.id.ad_view).isShown());
        assertEquals("http://example.org/a", shadowOf(web(other)).getLastLoadedUrl());
        assertNull(shadowOf(web(other)).getLastAdditionalHttpHeaders());
        shadowOf(Looper.getMainLooper()).idle();
        // The two browser screens made one config request between them, so the share config is
        // fetched once and reused.
        assertEquals(1, server.calls.stream().filter(c -> c.startsWith("GET config")).count());
    }

    @Test
    public void expoFavouritesShowCompaniesAndSchedules() throws Exception {
        cacheExpoHome();
        ConfigUtil.save("cbm_key", "legacy-key-1");
        ExpoCollectActivity collect = open(ExpoCollectActivity.class, new Intent());
        ViewPager pager = (ViewPager) collect.findViewById(R.id.pager);
        final BaseListFragment companies = (BaseListFragment) collect.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        waitFor(() -> companies.adapter.getCount() == 1);
        assertEquals(2, ((ExpoCompany) companies.adapter.getItem(0)).getId());
        // Moving to page 1 and idling creates the schedules fragment.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final BaseListFragment agendas = (BaseListFragment) collect.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        waitFor(() -> agendas.adapter.getCount() == 1);
        assertEquals(203, ((Agenda) agendas.adapter.getItem(0)).getId());
        companies.listView.getListView().performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(collect).peekNextStartedActivity() != null);
        // A company opened from the favourites arrives marked as a favourite.
        assertTrue(((ExpoCompany) started(collect, ExpoBrowserActivity.class).getSerializableExtra("company")).isFav());
    }

    @Test
    public void scheduleShowsBannerAndOpensChildSchedulesByTheRowTapped() throws Exception {
        cacheExpoHome();
        AgendaListActivity top = open(AgendaListActivity.class, new Intent());
        loaded(top, 3);
        final TextView adTitle = (TextView) top.findViewById(R.id.tv_ad_title);
        waitFor(() -> "日程横幅广告".equals(adTitle.getText().toString()));
        top.listView.getListView().performItemClick(null, 1, 1);
        // Row 1 opens nothing; row 2 opens its child schedules, id 202.
        assertNull(shadowOf(top).getNextStartedActivity());
        top.listView.getListView().performItemClick(null, 2, 2);
        Intent child = started(top, AgendaListActivity.class);
        assertEquals(202, child.getIntExtra("childId", 0));
        AgendaListActivity forum = open(AgendaListActivity.class, child);
        loaded(forum, 3);
        // Child schedule lists carry no banner view at all.
        assertNull(forum.findViewById(R.id.ad_view));
        forum.listView.getListView().performItemClick(null, 2, 2);
        assertEquals(205, started(forum, AgendaListActivity.class).getIntExtra("childId", 0));
        forum.listView.getListView().performItemClick(null, 0, 0);
        // Row 0 of the child list opens nothing, while row 2 opened schedule 205.
        assertNull(shadowOf(forum).getNextStartedActivity());
    }
}
