/*
 * Builds a VideoView in the activity's ll_main area, removing whatever was there, and sizes it at
 * 16:9 to a width the caller sets. Each tap switches between two modes. Full screen hides the
 * article's title, footer and web views, sets the window's full-screen flag and lets the video
 * fill its parent. Small size undoes these steps and applies the kept width again. The activity
 * must be an ArticleActivity, because show casts it.
 */
package com.dravivex.util;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.ArticleActivity;

/**
 * Plays an article's video in the article screen's video area (ll_main) at the given width; a tap
 * on the video turns full screen on (the article's bars and page hidden) and off.
 */
public class Player {
    public boolean isFullScreenPlaying;
    private final Activity activity;
    private final VideoView video;
    /**
     * Kept so that leaving full screen can restore the small size; it stays 0 until setWidth is
     * called.
     */
    private int width;

    public Player(String url, Activity activity) {
        this.activity = activity;
        ViewGroup area = activity.findViewById(R.id.ll_main);
        area.removeAllViews();
        area.setVisibility(View.VISIBLE);
        video = new VideoView(activity);
        video.setMediaController(new MediaController(activity));
        video.setVideoURI(Uri.parse(url));
        video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lifting of a finger toggles the mode, so one tap switches it once and
                // not on every move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isFullScreenPlaying) smallScreenPlay();
                    else fullScreenPlay();
                }
                return true;
            }
        });
        area.addView(video);
    }

    public void setWidth(int width) {
        this.width = width;
        // The height is width * 9 / 16 with integer division, so a width of 720 gives 405 and a
        // width of 100 gives 56.
        video.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16));
    }

    public void stop() {
        video.stopPlayback();
    }

    void fullScreenPlay() {
        isFullScreenPlaying = true;
        show(View.GONE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void smallScreenPlay() {
        isFullScreenPlaying = false;
        show(View.VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setWidth(width);
    }

    void show(int visibility) {
        ArticleActivity screen = (ArticleActivity) activity;
        screen.titleView.setVisibility(visibility);
        screen.footerView.setVisibility(visibility);
        screen.web.setVisibility(visibility);
    }
}
