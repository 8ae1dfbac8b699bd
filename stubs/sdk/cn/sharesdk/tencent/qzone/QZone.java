// Stand-in for the share SDK's QZone platform: a Platform named "QZone";
// its ShareParams adds the fields the app sets.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String titleUrl;
        public String comment;
        public String imageUrl;
    }
}
