package com.tencent.rtmp.demo.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.TXLivePlayer;

/**
 * The player part of the plug-in's screen: drives the SDK player with the url and play type it
 * is given, shows the bullet screen and a full-screen button, and tells the page when a play
 * begins or ends and when full screen is asked for.
 */
@SuppressWarnings("deprecation")
public class LivePlayerActivity extends Fragment {
    TXLivePlayer mLivePlayer;
    private String url;
    private int playType;
    private int startTime;
    private TextView danMuView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        VideoPlayerConfig config = (VideoPlayerConfig) intent.getSerializableExtra("playerConfig");
        url = intent.getStringExtra("url");
        playType = intent.getIntExtra("videoType", 0);
        startTime = config.getStartTime();
        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayListener(new TXLivePlayer.ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event) {
                if (event == TXLivePlayer.PLAY_EVT_PLAY_BEGIN) {
                    EUExQCloudAV.callbackToJs(EUExQCloudAV.CB_PLAY_SUCCESSED, "");
                } else if (event == TXLivePlayer.PLAY_EVT_PLAY_END) {
                    EUExQCloudAV.callbackToJs(EUExQCloudAV.CB_PLAY_FINISHED, "");
                }
            }
        });
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        danMuView = new TextView(getActivity());
        danMuView.setTextColor(Color.WHITE);
        danMuView.setVisibility(View.GONE);
        root.addView(danMuView);
        Button scale = new Button(getActivity());
        scale.setText("Full");
        scale.setVisibility(config.getShowScaleButton() ? View.VISIBLE : View.GONE);
        scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EUExQCloudAV.callbackToJs(EUExQCloudAV.CB_FULLSCREEN_CLICKED, "");
            }
        });
        root.addView(scale, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        if (config.getAutoStart()) {
            doPlay();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mLivePlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLivePlayer.pause();
    }

    public boolean isPlaying() {
        return mLivePlayer.isPlaying();
    }

    /** Plays the url from the start, then from the configured start time on the first play. */
    public void doPlay() {
        mLivePlayer.startPlay(url, playType);
        if (startTime > 0) {
            mLivePlayer.seek(startTime);
            startTime = 0;
        }
    }

    public void doStop() {
        mLivePlayer.stopPlay(true);
    }

    public void doResume() {
        mLivePlayer.resume();
    }

    public void doPause() {
        mLivePlayer.pause();
    }

    public void setDanMuStatus(boolean on) {
        danMuView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void addDanMu(String text) {
        danMuView.append(danMuView.length() == 0 ? text : "\n" + text);
    }

    /** The play position in seconds. */
    public int progressGet() {
        return mLivePlayer.getCurrentPosition();
    }

    /** True when the player could move to the second given (on-demand plays only). */
    public boolean seekTo(int seconds) {
        return mLivePlayer.seek(seconds) == 0;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
