/*
 * Builds the player screen in code: a horizontal header row sits above a frame, and onCreate adds
 * a LivePlayerActivity fragment to that frame and runs the transaction at once. Header clicks go
 * out through EUExQCloudAV.callbackToJs. The page drives the header back through the static me
 * reference and the public setters. The title reaches the header only through setTitle and
 * onTitleChanged, and the collect click reports the opposite of whatever switchCollect last
 * stored.
 */
package com.tencent.rtmp.demo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plug-in's player screen: a header (close, title, viewer count, collect, shopping) over the
 * player. It is started with the extras title, url, videoType and playerConfig; its buttons tell
 * the page through EUExQCloudAV.callbackToJs.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
    /** The screen last created; the plug-in reaches the header through it. */
    static MainActivity me;

    private LivePlayerActivity mPlayerFragment;
    private LinearLayout header;
    private TextView titleView;
    private TextView onlineView;
    private Button collectButton;
    private Button shopButton;
    /**
     * Starts false and changes only in switchCollect; the collect click reads it to choose the
     * value it sends.
     */
    private boolean collected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so each newly created screen replaces the previous one as the target of the
        // header setters.
        me = this;
        // The playerConfig extra must be present: it is dereferenced a few lines down, and the
        // fragment reads the same extra again.
        VideoPlayerConfig config = (VideoPlayerConfig) getIntent().getSerializableExtra("playerConfig");
        header = new LinearLayout(this);
        header.setBackgroundColor(Color.DKGRAY);
        Button close = button("Close", EUExQCloudAV.CB_BACKBTN_CLICKED);
        close.setVisibility(config.getShowCloseButton() ? View.VISIBLE : View.GONE);
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        onlineView = new TextView(this);
        onlineView.setTextColor(Color.WHITE);
        collectButton = new Button(this);
        collectButton.setText("Collect");
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 1 while not collected and 0 while collected; the label changes only when
                // the page answers with switchCollect.
                EUExQCloudAV.callbackToJs(EUExQCloudAV.CB_COOLECT_CLICKED, collected ? "0" : "1");
            }
        });
        shopButton = button("Shop", EUExQCloudAV.CB_SHOPBTN_CLICKED);
        shopButton.setVisibility(View.GONE);
        header.addView(close);
        // Zero width with weight 1 gives the title all the space the other header views leave,
        // pushing them to the right edge.
        header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        header.addView(onlineView);
        header.addView(collectButton);
        header.addView(shopButton);
        FrameLayout playerFrame = new FrameLayout(this);
        // The fragment transaction names its container by id, so the frame needs one.
        playerFrame.setId(View.generateViewId());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(playerFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // setTitle calls onTitleChanged, which writes into titleView, so this has to come after
        // titleView is created.
        setTitle(getIntent().getStringExtra("title"));
        mPlayerFragment = new LivePlayerActivity();
        getFragmentManager().beginTransaction().add(playerFrame.getId(), mPlayerFragment).commit();
        // Running the commit now creates the fragment's views before onCreate returns, and starts
        // play then when autoStart is set, so getMPlayerFragment callers find the fragment
        // attached.
        getFragmentManager().executePendingTransactions();
    }

    private Button button(String text, final String callback) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EUExQCloudAV.callbackToJs(callback, "");
            }
        });
        return button;
    }

    public Fragment getMPlayerFragment() {
        return mPlayerFragment;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        titleView.setText(title);
    }

    /** 1 shows the shopping button, anything else hides it. */
    public void setShopping(int state) {
        shopButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    /** 1 shows the header, anything else hides it. */
    public void switchHeader(int state) {
        header.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    public void setOnlineTxt(String text) {
        onlineView.setText(text);
    }

    /** Shows whether the video is collected; a click on Collect asks the page for the other state. */
    public void switchCollect(boolean collected) {
        this.collected = collected;
        collectButton.setText(collected ? "Collected" : "Collect");
    }
}
