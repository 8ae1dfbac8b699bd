/*
 * Shows a full-screen image ad on exit and then ends the whole process. onCreate loads the image
 * whose file name is stored in the default preferences from the cache directory, then queues a
 * delayed message. Whichever comes first of that message, a touch on the image or a Back press
 * calls finish() and then System.exit(0).
 */
package com.dravivex.cbmweibao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.DirUtil;
import com.dravivex.util.UncaughtExceptionHandler;

public class ExitAdActivity extends Activity{

    private Context context;
    private long exitTime;
    private ImageView ivAd;
    private String imageAdName="";
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            finish();
            System.exit(0);
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the app's handler for uncaught exceptions on every thread, replacing the
        // previous default.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));

        setContentView(R.layout.activity_fullscreen_ad);

        ivAd = (ImageView) findViewById(R.id.iv_ad);
        imageAdName=	WeibaoApplication.mDefaultPref.getString("imageAdName", "");
        String cachePath = DirUtil.getStoragePath("/dravivex/cbm/cache/");
        // createFromPath returns null when the file is missing or cannot be decoded, and the view
        // is then left with no image.
        Drawable d = Drawable.createFromPath(cachePath+imageAdName);
        ivAd.setImageDrawable(d);
        context=this;
        // exit automatically after 2 seconds
        handler.sendEmptyMessageDelayed(0, 2000);

        ivAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                // Drops the queued timed exit so it cannot run a second time. Returning true below
                // consumes the touch.
                handler.removeMessages(0);
                ExitAdActivity.this.finish();
                System.exit(0);
                return true;
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean bRet = true;
        // Only Back going down exits here. Every other key event gets the default handling.
        if((keyCode==KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN)){
            finish();
            System.exit(0);
        }else{
            bRet = super.onKeyDown(keyCode,event);
        }
        return bRet;
    }

}
