// Stand-in for the share SDK's WeChat friends platform: a Platform named "Wechat";
// its ShareParams adds the fields the app sets.
package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public int shareType;
        public String url;
        public Bitmap imageData;
    }
}
