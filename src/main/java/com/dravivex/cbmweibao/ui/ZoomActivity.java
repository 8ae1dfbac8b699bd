/*
 * A screen built in code rather than from a layout. One ImageView with a black background fills
 * the window, the image loader puts the picture from the PhotoUrl extra into it, and a tap on it
 * finishes the activity.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorsavan.support.image.ImageLoader;

/**
 * A picture (extra "PhotoUrl") shown on the whole screen; a tap closes it.
 */
public class ZoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        setContentView(photo);
        ImageLoader.loadImage(getIntent().getStringExtra("PhotoUrl"), photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
