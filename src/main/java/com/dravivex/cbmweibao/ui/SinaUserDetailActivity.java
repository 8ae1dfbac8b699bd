/*
 * Builds its layout in code: a vertical page holding an avatar, loaded from the news item's
 * profile image address, and one text view that lists the Weibo user's fields one per line.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivex.cbmweibao.entity.News;
import com.lorsavan.support.image.ImageLoader;

/**
 * The Weibo user who posted a news item (extra "news"): avatar, name, place, description and
 * counts.
 */
public class SinaUserDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be set, because every later line reads from news.
        News news = (News) getIntent().getSerializableExtra("news");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(24, 24, 24, 24);
        ImageView avatar = new ImageView(this);
        // The padding and the avatar size are raw pixels, not dp.
        page.addView(avatar, new LinearLayout.LayoutParams(120, 120));
        ImageLoader.loadImage(news.getProfileImageUrl(), avatar);
        TextView info = new TextView(this);
        // The text shows the name, the place and the description, then a line such as 关注 12  粉丝
        // 340  微博 56.
        info.setText(news.getSinaUserScreenName() + "\n" + news.getSinaUserLocation() + "\n"
                + news.getSinaUserDescription() + "\n关注 " + news.getSinaUserFriends() + "  粉丝 "
                + news.getSinaUserFollowers() + "  微博 " + news.getSinaUserStatuses());
        page.addView(info);
        setContentView(page);
    }
}
