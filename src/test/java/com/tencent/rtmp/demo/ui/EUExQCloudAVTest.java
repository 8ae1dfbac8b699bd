/*
 * Tests the EUExQCloudAV plug-in the way a web page would use it. Each test builds a plain host
 * Activity with an EBrowserView, creates the plug-in on it and calls plug-in methods by name with
 * one JSON or text argument. It checks the scripts the page receives, the views added to the page
 * or window, and the player's recorded calls. The player and mgr are static, so teardown closes
 * the player, clears mgr and restores the feature flags setup replaced. Advancing the main
 * looper's clock drives playback time.
 */
package com.tencent.rtmp.demo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.dravivex.cbmweibao.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 34: a host page drives the live-video plug-in and reads its answers from its scripts. */
@SuppressWarnings("deprecation")
public class EUExQCloudAVTest extends AppTestCase {
    /**
     * An on-demand config: auto start, a 320 by 180 box at x 10, y 20, the scale button on and one
     * source of videoType 4. Tests alter it with replace.
     */
    static final String VOD = "{\"autoStart\":true,\"width\":320,\"height\":180,\"x\":10,\"y\":20,\"showScaleButton\":true,"
            + "\"data\":[{\"url\":\"http://v.example/a.mp4\",\"desc\":\"Room A\",\"videoType\":4}]}";
    Activity host;
    EBrowserView page;
    EUExQCloudAV av;
    /**
     * The flags in force before setup, put back after each test.
     */
    FeatureFlags flags;

    @Before
    public void openHost() {
        // LocalActivityManager launches through ActivityThread, whose sandboxed-SDK activity check asks
        // a package manager call Robolectric lacks: turn that check's flag off while a test runs.
        flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl off = new FakeFeatureFlagsImpl(flags);
        off.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", off);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        page = new EBrowserView(host);
        host.setContentView(page);
        av = new EUExQCloudAV(host, page);
    }

    @After
    public void closePlayer() throws Exception {
        // Closing the player and clearing mgr keep one test's player, held in static state, from
        // leaking into the next.
        av.close(null);
        Field mgr = EUExQCloudAV.class.getDeclaredField("mgr");
        mgr.setAccessible(true);
        mgr.set(null, null);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /**
     * Builds the exact script the plug-in should send, a guarded call of the named callback with
     * one quoted value. For example, cb("f", "30") gives javascript:if(f){f('30');}.
     */
    static String cb(String name, String value) {
        return "javascript:if(" + name + "){" + name + "('" + value + "');}";
    }

    void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    void call(String method, String arg) throws Exception {
        // Casting the array to Object passes it as the one String[] argument instead of spreading
        // it as varargs. The idle after it lets posted UI work run before the assertions.
        EUExQCloudAV.class.getMethod(method, String[].class).invoke(av, (Object) new String[] {arg});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches breadth-first from root for the first button with exactly this text. It must be
     * shown, so a hidden button fails the test instead of being clicked.
     */
    void click(View root, String text) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                assertTrue(text + " shown", v.isShown());
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void openPlayPauseSeekAndCurrentTime() throws Exception {
        call("open", VOD);
        // The open config puts the player in the page under Video_Player_View, with the config's
        // box as its layout.
        View view = page.getWebViews().get("Video_Player_View");
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        assertEquals(320, lp.width);
        assertEquals(20, lp.y);
        assertEquals(cb(EUExQCloudAV.CB_PLAY_SUCCESSED, ""), page.getLastScript());
        assertEquals("Room A", MainActivity.me.getTitle());

        // Thirty seconds of looper time read back as a current time of 30. After the pause, ten
        // more seconds still read 30.
        idle(30);
        call("getCurrentTime", null);
        assertEquals(cb(EUExQCloudAV.CB_GET_CURTIME, "30"), page.getLastScript());
        call("pause", null);
        idle(10);
        call("getCurrentTime", null);
        assertEquals(cb(EUExQCloudAV.CB_GET_CURTIME, "30"), page.getLastScript());
        call("play", null);
        // Seeking to 590 and playing ten more seconds reaches the end of the clip, which raises
        // the finished callback.
        call("seekTo", "590");
        assertEquals(cb(EUExQCloudAV.CB_SEEK_DONE, ""), page.getLastScript());
        idle(10);
        assertEquals(cb(EUExQCloudAV.CB_PLAY_FINISHED, ""), page.getLastScript());
        // The recorded calls must match in order: the start, the pause, play as resume, then the
        // seek.
        assertEquals("[startPlay http://v.example/a.mp4 4, pause, resume, seek 590]",
                EUExQCloudAV.player.mLivePlayer.getCalls().toString());
    }

    @Test
    public void setUrlSwitchesToALiveStreamThatCannotSeek() throws Exception {
        // With autoStart off, init reports 0 and start begins the first source. setUrl with
        // startPlay then stops it and plays the live stream.
        call("open", VOD.replace("\"autoStart\":true", "\"autoStart\":false"));
        call("init", null);
        assertEquals(cb(EUExQCloudAV.CB_INITED, "0"), page.getLastScript());
        call("start", null);
        call("setUrl", "{\"startPlay\":true,\"data\":[{\"url\":\"rtmp://live.example/b\",\"desc\":\"Room B\",\"videoType\":0}]}");
        assertEquals("Room B", MainActivity.me.getTitle());
        assertTrue(EUExQCloudAV.player.isPlaying());
        int scripts = page.getScripts().size();
        // On a live source the seek still reaches the player, as the call log shows, but sends no
        // script, so the script count is unchanged.
        call("seekTo", "10");
        assertEquals(scripts, page.getScripts().size());
        assertEquals("[startPlay http://v.example/a.mp4 4, stopPlay, startPlay rtmp://live.example/b 0, seek 10]",
                EUExQCloudAV.player.mLivePlayer.getCalls().toString());

        // A second plug-in instance on the page drives the same player.
        EUExQCloudAV other = new EUExQCloudAV(host, page);
        // The second instance's setUrl changes the title of the player the first one opened, and
        // its close removes the page view.
        other.setUrl(new String[] {"{\"data\":[{\"url\":\"rtmp://live.example/c\",\"desc\":\"Room C\"}]}"});
        assertEquals("Room C", MainActivity.me.getTitle());
        other.close(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getWebViews().isEmpty());
    }

    @Test
    public void bulletScreenMenuViewCountCollectAndShopping() throws Exception {
        call("open", VOD);
        View screen = page.getWebViews().get("Video_Player_View");
        // Turns on bullet text, the view count, the collected state and the shop button. The
        // bar-separated texts let |1234| match only a whole view text.
        call("bulletScreen", "1");
        call("bulletScreenText", "hello");
        call("viewCount", "1234");
        call("collectSet", "1");
        call("shoping", "1");
        String shown = texts(screen);
        assertTrue(shown, shown.contains("|hello|") && shown.contains("|1234|") && shown.contains("|Collected|"));

        click(screen, "Collected");
        // Clicking Collected sends 0 as the callback value.
        assertEquals(cb(EUExQCloudAV.CB_COOLECT_CLICKED, "0"), page.getLastScript());
        click(screen, "Shop");
        assertEquals(cb(EUExQCloudAV.CB_SHOPBTN_CLICKED, ""), page.getLastScript());
        click(screen, "Full");
        assertEquals(cb(EUExQCloudAV.CB_FULLSCREEN_CLICKED, ""), page.getLastScript());

        // texts skips views that are not VISIBLE, so with bullets off and the menu hidden none of
        // these strings may appear.
        call("bulletScreen", "0");
        call("showMenu", "0");
        shown = texts(screen);
        assertFalse(shown, shown.contains("hello") || shown.contains("1234") || shown.contains("Shop"));
    }

    @Test
    public void forcedFullScreenClosesFromItsButton() throws Exception {
        // With forceFullScreen the player goes to the window views at full width, not into the
        // page's web views.
        call("open", "{\"forceFullScreen\":true,\"data\":[{\"url\":\"rtmp://live.example/c\",\"videoType\":0}]}");
        View screen = page.getWindowViews().get(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.getLayoutParams().width);
        assertTrue(screen.isShown());
        call("fullscreen", "1");
        // fullscreen 1 sets FLAG_FULLSCREEN on the host window and fullscreen 0 clears it.
        int flags = host.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        click(screen, "Close");
        assertEquals(cb(EUExQCloudAV.CB_BACKBTN_CLICKED, ""), page.getLastScript());

        call("fullscreen", "0");
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Close removes the window view, detaches it and destroys MainActivity.me.
        call("close", null);
        assertTrue(page.getWindowViews().isEmpty());
        assertFalse(screen.isAttachedToWindow());
        assertTrue(MainActivity.me.isDestroyed());
    }

    @Test
    public void hostPauseResumesOnlyAPlayItInterrupted() throws Exception {
        call("open", VOD);
        // A host pause stops a playing video and the resume restarts it. A video the page paused
        // stays paused across a host pause and resume.
        EUExQCloudAV.onActivityPause(host);
        assertFalse(EUExQCloudAV.player.isPlaying());
        EUExQCloudAV.onActivityResume(host);
        assertTrue(EUExQCloudAV.player.isPlaying());
        call("pause", null);
        EUExQCloudAV.onActivityPause(host);
        EUExQCloudAV.onActivityResume(host);
        assertFalse(EUExQCloudAV.player.isPlaying());
    }

    @Test
    public void openWithoutParamsReportsAnError() {
        // A null argument array yields the widget error callback with the text "error params!".
        av.open(null);
        assertEquals("javascript:if(uexWidgetOne.cbError){uexWidgetOne.cbError(0,0,'error params!');}",
                page.getLastScript());
    }

    /** The texts of the shown views under root, each between bars. */
    static String texts(View root) {
        // A root that is not VISIBLE returns an empty string, dropping its whole subtree.
        // Otherwise each call opens with a bar and each text ends with one: a shown group holding
        // one shown TextView "a" gives "||a|".
        StringBuilder sb = new StringBuilder("|");
        if (root.getVisibility() != View.VISIBLE) return "";
        if (root instanceof TextView) sb.append(((TextView) root).getText()).append('|');
        if (root instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) root).getChildCount(); c++) sb.append(texts(((ViewGroup) root).getChildAt(c)));
        }
        return sb.toString();
    }
}
