/*
 * Walks the older home screen's five tabs, the taps that start other screens, push launches and
 * the Back key, all against the shared test server. Each test builds HomeActivity through home(),
 * then waits on list rows or server call counts. It reads the screens started from there with
 * nextStarted(). Header views are reached by reflection into ListView's private header list.
 * Preferences and files the screen reads are written before the action that reads them.
 */
package com.dravivex.cbmweibao.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.cbmweibao.db.CBMWeibao;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.entity.ShareConfigWraper;
import com.dravivex.cbmweibao.ui.ArticleActivity;
import com.dravivex.cbmweibao.ui.CollectActivity;
import com.dravivex.cbmweibao.ui.ECListActivity;
import com.dravivex.cbmweibao.ui.ExitAdActivity;
import com.dravivex.cbmweibao.ui.HomeActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;
import com.dravivex.push.PushMessage;
import com.dravivex.util.Utility;
import com.lorsavan.support.db.config.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Job 28: the older home screen's five tabs with their lists and ads from the server, a tap
 * opening the item, push launches routed, and Back twice leaving.
 */
public class HomeTabsTest extends OldHomeTestCase {

    static ViewPager carousel(ListView list) {
        // Reads ListView's private mHeaderViewInfos field and takes the first header as the ad
        // ViewPager. A list whose first header is another kind of view fails the cast.
        List<ListView.FixedViewInfo> headers = ReflectionHelpers.getField(list, "mHeaderViewInfos");
        return (ViewPager) headers.get(0).view;
    }

    @Test
    public void eachTabShowsItsListAndAdsFromTheServer() throws Exception {
        HomeActivity home = home(new Intent());
        // Waiting on both rows and the carousel adapter's count means the ad request has been
        // answered too. That count is the adapter's own (2000 here, 1 on the second tab), not a
        // count of ads.
        waitFor(() -> rows(list(home)) == 20 && carousel(list(home)).getAdapter().getCount() == 2000);
        // Position 1, because the carousel header takes position 0.
        assertEquals(101, ((Article) list(home).getAdapter().getItem(1)).getArticleId());
        assertEquals("新闻", text(home, R.id.header_title));

        home.findViewById(R.id.btn_talk).performClick();
        waitFor(() -> rows(list(home)) == 5 && carousel(list(home)).getAdapter().getCount() == 1);
        assertEquals("访谈", text(home, R.id.header_title));

        home.findViewById(R.id.btn_subject).performClick();
        // The subject list has no header, so the wait is on the third v1/ad call, one for each tab
        // visited so far. Position 0 is the first subject.
        waitFor(() -> rows(list(home)) == 2 && calls("v1/ad") == 3);
        assertEquals("年度行业专题", ((TextView) list(home).getAdapter().getView(0, null, list(home))
                .findViewById(R.id.tv_subject_title)).getText());
        list(home).performItemClick(null, 0, 0);
        Intent topic = nextStarted();
        assertEquals(TopicArticleListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(301, topic.getIntExtra("id", 0));

        home.findViewById(R.id.btn_expo).performClick();
        waitFor(() -> rows(list(home)) == 10);
        // Item 4 of the expo list carries a new-mark. Tapping it opens the company list for expo 9
        // with isAll set and stores false for that expo-and-item key, so the default of true is
        // not what comes back.
        assertEquals(View.VISIBLE, list(home).getAdapter().getView(4, null, list(home)).findViewById(R.id.iv_expo_new).getVisibility());
        list(home).performItemClick(null, 4, 0);
        Intent companies = nextStarted();
        assertEquals(ECListActivity.class.getName(), companies.getComponent().getClassName());
        assertEquals(9, companies.getIntExtra("expoid", 0));
        assertTrue(companies.getBooleanExtra("isAll", false));
        assertFalse(WeibaoApplication.mExpoCheckUpdatePref.getBoolean("expo_expoid_9_itemId_4", true));

        home.findViewById(R.id.btn_my_center).performClick();
        assertEquals("我", text(home, R.id.header_title));
        // The personal tab's favourites row starts the collection screen.
        home.findViewById(R.id.rl_fav).performClick();
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theExpoTabListsFavouriteExhibitorsAndComesBackUnblocked() throws Exception {
        // With a key stored, item 5 of the expo list opens the favourite exhibitors. The server's
        // data yields one exhibitor, id 2.
        ConfigUtil.save("cbm_key", "legacy-key-1");
        HomeActivity home = home(new Intent());
        home.findViewById(R.id.btn_expo).performClick();
        waitFor(() -> rows(list(home)) == 10);
        list(home).performItemClick(null, 5, 0);
        // The started intent is built into a real ECListActivity, so that screen's own request
        // runs.
        ECListActivity favs = Robolectric.buildActivity(ECListActivity.class, nextStarted()).setup().get();
        waitFor(() -> favs.adapter.getCount() > 0);
        assertEquals(1, favs.adapter.getCount());
        assertEquals(2, ((ExpoCompany) favs.adapter.getItem(0)).getId());

        // An empty share config is written to the files dir before the expo tab is entered again.
        // On return, the latest dialog must not be showing.
        Utility.serializationOfObject(new ShareConfigWraper(), new File(home.getFilesDir(), "shareConfig"));
        home.findViewById(R.id.btn_talk).performClick();
        waitFor(() -> rows(list(home)) == 5);
        home.findViewById(R.id.btn_expo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapOpensTheArticleAndMarksItReadOnce() throws Exception {
        HomeActivity home = home(new Intent());
        waitFor(() -> rows(list(home)) == 20);
        ListView news = list(home);
        // Position 2 is article 102 because the carousel header takes position 0.
        news.performItemClick(null, 2, 0);
        Intent article = nextStarted();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("ACTION.CBM.BROWSER", article.getAction());
        // The article opens with the browser action and a wap URL built from the server base and
        // the id.
        assertEquals(server.baseUrl() + "wap/article/102", article.getDataString());
        assertEquals(102, ((Article) article.getSerializableExtra("article")).getArticleId());
        // A second tap on the same article must not add a second read mark.
        news.performItemClick(null, 2, 0);

        Cursor marks = home.getContentResolver().query(CBMWeibao.Markread.CONTENT_URI, null, null, null, null);
        assertEquals(1, marks.getCount());
        marks.close();
        TextView title = news.getAdapter().getView(2, null, news).findViewById(R.id.tv_title);
        // Rows already read are drawn in the gray colour.
        assertEquals(home.getResources().getColor(R.color.gray), title.getCurrentTextColor());
        // The mark is addressed by its article id: its URI is announced, read and deleted.
        ContentResolver resolver = home.getContentResolver();
        Uri mark = Uri.withAppendedPath(CBMWeibao.Markread.CONTENT_ID_URI, "102");
        List<ShadowContentResolver.NotifiedUri> notified = shadowOf(resolver).getNotifiedUris();
        assertEquals(mark, notified.get(notified.size() - 1).uri);
        marks = resolver.query(mark, null, null, null, null);
        assertEquals(1, marks.getCount());
        marks.close();
        // Taking the notice count first lets the check see that the delete itself sends exactly
        // one more notice.
        int notices = shadowOf(resolver).getNotifiedUris().size();
        assertEquals(1, resolver.delete(mark, null, null));
        assertEquals(notices + 1, shadowOf(resolver).getNotifiedUris().size());
    }

    @Test
    public void leavingTestModeSignsATencentUserOutOfTencentWeibo() {
        Platform tencent = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), "TencentWeibo");
        // A stored token makes the share platform valid. With sns_type naming it and testMode 1 in
        // the update preferences, opening the personal tab must clear it, so isValid() turns
        // false.
        tencent.getDb().putToken("tok");
        WeibaoApplication.mDefaultPref.edit().putString("sns_type", "Tencent").commit();
        WeibaoApplication.mCheckUpdatePref.edit().putInt("testMode", 1).commit();
        home(new Intent()).findViewById(R.id.btn_my_center).performClick();
        assertFalse(tencent.isValid());
    }

    @Test
    public void aPushLaunchLogsInAndOpensWhatItNames() throws Exception {
        PushMessage push = new PushMessage();
        push.setUxid(1);
        push.setRef(102);
        // uxid 1 with ref 102 names an article, and recreate() stands for a rotation. Only one
        // article intent may come from the push, not one per creation.
        home(new Intent("ACTION.CBM.PUSH").putExtra("push", push)).recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = nextStarted();
        assertEquals("ACTION.CBM.PUSH.ARTICLE", article.getAction());
        assertEquals(102, article.getLongExtra("artid", 0));
        assertNull("a rotation does not open it again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The push launch also logs in, seen as the keys preference getting a value where the
        // default "none" was returned before.
        waitFor(() -> !"none".equals(WeibaoApplication.mDefaultPref.getString("keys", "none")));

        // uxid 30 opens the subject tab directly, and the current tab's button is disabled.
        push.setUxid(30);
        HomeActivity subjects = home(new Intent("ACTION.CBM.PUSH").putExtra("push", push));
        assertEquals("专题", text(subjects, R.id.header_title));
        assertFalse(subjects.findViewById(R.id.btn_subject).isEnabled());
    }

    @Test
    public void backTwiceLeavesThroughTheExitAd() throws Exception {
        HomeActivity home = home(new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only arms the exit, so the activity keeps running, while a volume key is
        // not consumed.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertFalse("volume keys are left to the system",
                home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // An exit image name is stored and a file of that name is created in the cache dir before
        // the second Back. With both in place, leaving goes through ExitAdActivity.
        WeibaoApplication.mDefaultPref.edit().putString("imageAdName", "exit.png").commit();
        new File(DirUtil.getStoragePath("/dravivex/cbm/cache/") + "exit.png").createNewFile();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        assertEquals(ExitAdActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
