// Stand-in for the share SDK's WeChat moments platform: a Platform named "WechatMoments";
// its ShareParams adds the fields the app sets.
package cn.sharesdk.wechat.moments;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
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
