// Stand-in for the share SDK's QQ platform: a Platform named "QQ";
// its ShareParams adds the fields the app sets.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String titleUrl;
        public String imageUrl;
    }
}
