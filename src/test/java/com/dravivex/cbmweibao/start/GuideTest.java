/*
 * Checks the three-page guide screen. open builds the screen and keeps it and its pager in fields
 * for the helpers, and onPage finds a view on the page currently shown. Next moves page by page,
 * and the last page's button opens the main screen and finishes the guide. Skip opens the main
 * screen and passes on any push that launched the guide. Back asks before leaving.
 */
package com.dravivex.cbmweibao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.push.PushMessage;
import com.dravivex.cbmweibao.ui.UpdateGuideActivity;
import com.lorsavan.support.db.config.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: the guide's three pages, next, skip and the last picture lead to the main screen; Back
 * asks to leave the app.
 */
public class GuideTest extends AppTestCase {

    UpdateGuideActivity guide;
    ViewPager pager;

    /**
     * Running the main looper lets posted work and fragment setup finish, so the pages exist
     * before a test looks into them.
     */
    void open(Intent intent) {
        guide = Robolectric.buildActivity(UpdateGuideActivity.class, intent).setup().get();
        pager = (ViewPager) guide.findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>", so
     * this finds the fragment that is on screen and looks up the view inside it.
     */
    View onPage(int id) {
        return guide.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView().findViewById(id);
    }

    @Test
    public void nextWalksThePagesAndTheLastOpensMain() {
        open(new Intent());
        // Just opening the guide records that it has been shown.
        assertTrue(ConfigUtil.getBooleanConfigValue("has_show_guide"));
        guide.goNext();
        assertEquals(1, pager.getCurrentItem());
        guide.goNext();
        assertEquals(2, pager.getCurrentItem());
        // The third page's fragment may not be attached yet, so the looper is drained before its
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        onPage(R.id.btn_next).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void skipOpensMainWithThePush() {
        PushMessage push = new PushMessage();
        push.setUxid(1);
        // The push has uxid 1, so it can be recognised unchanged in the main screen's intent.
        open(new Intent("ACTION.CBM.PUSH").putExtra("push", push));
        onPage(R.id.btn_jump).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((PushMessage) next.getSerializableExtra("push")).getUxid());
    }

    @Test
    public void backAsksBeforeLeaving() {
        open(new Intent());
        // Returning true means Back was consumed. The guide keeps running until the dialog's
        // positive button is pressed and the looper runs.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
    }
}
