// Stand-in for the share SDK's entry class: remembers the application context and hands out
// one Platform object per platform name, created on first use.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context appContext;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        if (context != null) {
            appContext = appContextOf(context);
        }
    }

    /**
     * Returns the one platform object for this name, or null for a name this stand-in does not
     * know. A null context falls back to the one given to initSDK.
     */
    public static synchronized Platform getPlatform(Context context, String name) {
        if (name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform != null) {
            return platform;
        }
        Context ctx = context != null ? appContextOf(context) : appContext;
        if (ctx == null) {
            throw new IllegalStateException("ShareSDK: no context for platform " + name);
        }
        if (appContext == null) {
            appContext = ctx;
        }
        if (SinaWeibo.NAME.equals(name)) {
            platform = new SinaWeibo(ctx);
        } else if (TencentWeibo.NAME.equals(name)) {
            platform = new TencentWeibo(ctx);
        } else if (QZone.NAME.equals(name)) {
            platform = new QZone(ctx);
        } else if (Wechat.NAME.equals(name)) {
            platform = new Wechat(ctx);
        } else if (WechatMoments.NAME.equals(name)) {
            platform = new WechatMoments(ctx);
        } else if (QQ.NAME.equals(name)) {
            platform = new QQ(ctx);
        } else {
            return null;
        }
        platforms.put(name, platform);
        return platform;
    }

    private static Context appContextOf(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
