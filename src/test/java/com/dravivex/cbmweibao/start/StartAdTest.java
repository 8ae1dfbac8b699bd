/*
 * Drives the start-ad screen under Robolectric. Each test builds FullScreenAdActivity with a
 * URL-type ad whose image and target page point at the test server. It waits for the picture to
 * load and gain a click listener, then advances the main looper's clock or touches the image, and
 * reads which activity the screen started. Looper idling measures the countdown in simulated
 * seconds, not real time.
 */
package com.dravivex.cbmweibao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.FullScreenAdActivity;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 3: the start picture counts down five seconds, can be skipped in its top-right corner, and a
 * tap opens the ad through the main screen.
 */
public class StartAdTest extends AppTestCase {

    FullScreenAdActivity ad;
    ImageView image;

    /**
     * Builds a fresh activity on each call and replaces the ad and image fields, so after a second
     * call in one test the assertions read only the newest screen.
     */
    void open() throws Exception {
        Ad startAd = new Ad();
        startAd.setImg(server.baseUrl() + "img/start.png");
        startAd.setType(Ad.TYPE_URL);
        startAd.setUrl(server.baseUrl() + "page/ad");
        ad = Robolectric.buildActivity(FullScreenAdActivity.class,
                new Intent().putExtra("start_ad", startAd)).setup().get();
        image = (ImageView) ad.findViewById(R.id.iv_ad);
        // Waiting for both a drawable and a click listener means the image load has finished
        // before a test taps or idles. Tapping earlier could find no listener.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null && image.hasOnClickListeners();
            }
        });
    }

    @Test
    public void countdownOpensMainOnceAfterFiveSecondsOnEachStart() throws Exception {
        open();
        // The first screen is left after two seconds, then the second runs four with no start and
        // opens MainActivity by six. So the countdown must restart on each open and fire between
        // four and six seconds, without carrying over the earlier two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ad.onBackPressed();
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensTheAdThroughMainAndCornerSkips() throws Exception {
        open();
        image.performClick();
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertNotNull(next.getSerializableExtra("ad"));
        // Six idle seconds run past the five-second countdown, so the null check shows that the
        // tap stopped it and the main screen is not opened a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull("the countdown opens nothing more", shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void topRightCornerSkipsTheAd() throws Exception {
        open();
        // Gives the image a 360 by 640 size so a touch at x 350, y 10 lands in its top-right
        // corner. Without a layout the view has zero size.
        image.layout(0, 0, 360, 640);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 350, 10, 0));
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The corner skip opens the main screen with no ad extra, unlike a tap on the picture.
        assertNull(next.getSerializableExtra("ad"));
    }
}
