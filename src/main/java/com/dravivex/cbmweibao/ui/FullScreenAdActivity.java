/*
 * Shows a launch ad full screen and then opens MainActivity in one of three ways: the countdown
 * running out, a tap in the top-right corner, or a click handled by onClick. The first two go
 * through startMainWithPush, which forwards a push message when the screen was started for one; a
 * click goes through startMainWithAd, which passes the ad along. Both methods check isFinishing
 * first, so once one path has finished the screen, the others do nothing.
 */
package com.dravivex.cbmweibao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorsavan.support.image.ImageLoader;
import com.lorsavan.support.ui.base.ContentView;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.push.PushMessage;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;

/**
 * 展示启动广告画面
 */
@ContentView(R.layout.activity_fullscreen_ad)
public class FullScreenAdActivity extends BaseActivity {

    /**
     * 广告信息
     */
    private Ad ad;
    /**
     * 倒计时秒数
     */
    static int countdownSeconds = 5;

    /**
     * Each what==0 message takes one second off. Above zero another tick is queued one second
     * later; at zero the main screen opens. Starting from 5, that is five ticks. A screen left
     * with Back stops counting, so it does not shorten the next start's count.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 && !isFinishing()) {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    startMainWithPush();
                }
            }
            return false;
        }
    });

    final void startMainWithPush() {
        if (isFinishing()) return;
        Intent intent = new Intent(context, MainActivity.class);
        // The push message is forwarded only for the "ACTION.CBM.PUSH" action and only when
        // present, so MainActivity gets that action only together with a message.
        if ("ACTION.CBM.PUSH".equals(getIntent().getAction())) {
            PushMessage message = (PushMessage) getSerializableExtra("push");
            if (message != null) {
                intent.setAction("ACTION.CBM.PUSH");
                intent.putExtra("push", message);
            }
        }
        startActivity(intent);
        finish();
    }

    final void startMainWithAd() {
        if (isFinishing()) return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ad", ad);
        startActivity(intent);
        finish();
    }

    public static void start(Context context, Ad ad) {
        Intent intent = new Intent(context, FullScreenAdActivity.class);
        intent.putExtra("start_ad", ad);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        ad = (Ad) getSerializableExtra("start_ad");
        // The count is static and outlives a screen, so each new screen puts it back to 5 here.
        countdownSeconds = 5;
    }

    @Override
    protected void initView() {
        ImageView imageView = $T(R.id.iv_ad);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The skip area is measured in pixels: on a 1080-pixel-wide view, a touch with x
                // above 980 and y below 100 skips. Returning false lets the touch continue to
                // other handling.
                if (x > v.getWidth() - 100 && y < 100) {//点击了右上角跳过
                    startMainWithPush();
                }
                return false;
            }
        });
        // The image URL comes from the "start_ad" extra, so that extra must be present, since
        // getImg is called on it.
        ImageLoader.loadImage(ad.getImg(), imageView, new AdImageLoadHandler(this));
    }


    @Override
    public void onClick(View v) {
        startMainWithAd();
    }
}
