// Stand-in for the live-video SDK's player (TXLivePlayer): it plays nothing but keeps the state a
// player has (url, play type, playing or paused, a position that advances with the clock, a
// fixed length for on-demand types that ends the play), tells its listener when a play begins
// and ends, and records every call it is given.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;

    /** Length in seconds of every on-demand stream here; live streams never end. */
    public static final int VOD_DURATION = 600;

    /** Player events: a play began or ended. */
    public interface ITXLivePlayListener {
        void onPlayEvent(int event);
    }

    private final List<String> calls = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = VOD_DURATION * 1000L;
            playing = false;
            started = false;
            event(PLAY_EVT_PLAY_END);
        }
    };
    private ITXLivePlayListener listener;
    private String url;
    private int type;
    private boolean started;
    private boolean playing;
    private long position;
    private long since;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Starts a play from the beginning; -1 for an empty url. */
    public int startPlay(String url, int type) {
        calls.add("startPlay " + url + " " + type);
        if (url == null || url.length() == 0) {
            return -1;
        }
        this.url = url;
        this.type = type;
        started = true;
        position = 0;
        run();
        event(PLAY_EVT_PLAY_BEGIN);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        calls.add("stopPlay");
        hold();
        started = false;
        position = 0;
        return 0;
    }

    public void pause() {
        calls.add("pause");
        hold();
    }

    public void resume() {
        calls.add("resume");
        if (started && !playing) {
            run();
        }
    }

    /** Moves an on-demand play to the second given; -1 for live streams or out of range. */
    public int seek(int seconds) {
        calls.add("seek " + seconds);
        if (!started || !isVod() || seconds < 0 || seconds > VOD_DURATION) {
            return -1;
        }
        boolean was = playing;
        hold();
        position = seconds * 1000L;
        if (was) {
            run();
        }
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The position of the play in seconds. */
    public int getCurrentPosition() {
        long p = position + (playing ? SystemClock.uptimeMillis() - since : 0);
        return (int) (p / 1000);
    }

    /** Every call so far, oldest first, e.g. "startPlay rtmp://a/b 0", "seek 30". */
    public List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    private boolean isVod() {
        return type >= PLAY_TYPE_VOD_FLV;
    }

    private void run() {
        playing = true;
        since = SystemClock.uptimeMillis();
        if (isVod()) {
            handler.postDelayed(end, VOD_DURATION * 1000L - position);
        }
    }

    private void hold() {
        if (playing) {
            position += SystemClock.uptimeMillis() - since;
        }
        playing = false;
        handler.removeCallbacks(end);
    }

    private void event(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(event);
                }
            }
        });
    }
}
