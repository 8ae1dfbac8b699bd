/*
 * Inflates the shared title_bar layout into itself and keeps five of its views: a back icon, the
 * title text, two right icons and a right text button. When the context is an Activity, the back
 * icon calls that activity's onBackPressed. The image right button and the text right button
 * exclude each other, since setting one hides the other. setRight2ImageButton adds a second icon
 * beside the first.
 */
package com.lorsavan.support.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.support.R;

/**
 * The bar at the top of a screen: a back button, the title and up to two buttons on the right.
 */
public class TitleBar extends FrameLayout {
    ImageView leftButton;
    TextView titleView;
    ImageView rightButton;
    ImageView right2Button;
    TextView rightTextButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        leftButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_text);
        rightButton = (ImageView) findViewById(R.id.title_right);
        right2Button = (ImageView) findViewById(R.id.title_right2);
        rightTextButton = (TextView) findViewById(R.id.title_right_text);
        // With a context that is not an Activity, such as a wrapper around one, the back icon has
        // no listener until setLeftButton gives it one.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        // Reads back what the view shows, whether it came from setTitle or from the layout.
        return titleView.getText().toString();
    }

    public void showLeftButton(boolean show) {
        leftButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Replaces the default back action set in the constructor.
     */
    public void setLeftButton(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(int iconRes, OnClickListener listener) {
        // Hides the text button so only one right control shows; the text overload does the
        // reverse.
        rightTextButton.setVisibility(GONE);
        rightButton.setImageResource(iconRes);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButton(String text, OnClickListener listener) {
        rightButton.setVisibility(GONE);
        rightTextButton.setText(text);
        rightTextButton.setOnClickListener(listener);
        rightTextButton.setVisibility(VISIBLE);
    }

    /**
     * The first icon takes the outer right place, the second the one beside it.
     */
    public void setRight2ImageButton(int iconRes, int icon2Res, OnClickListener listener,
                                     OnClickListener listener2) {
        // Goes through the image overload, so any right text button is hidden here as well.
        setRightButton(iconRes, listener);
        right2Button.setImageResource(icon2Res);
        right2Button.setOnClickListener(listener2);
        right2Button.setVisibility(VISIBLE);
    }

    public void setRightBtn2Visibility(int visibility) {
        // Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE; only the second
        // icon is affected.
        right2Button.setVisibility(visibility);
    }
}
