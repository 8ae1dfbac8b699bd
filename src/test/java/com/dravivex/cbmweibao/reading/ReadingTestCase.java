package com.dravivex.cbmweibao.reading;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.entity.Article;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;

import org.robolectric.Robolectric;

/**
 * The reading screens' tests: a signed-in Weibo user ("legacy-key-1") and articles as the lists
 * hand them on.
 */
public abstract class ReadingTestCase extends AppTestCase {

    protected JSONObject signIn() {
        JSONObject user = server.data.getJSONObject("users").getJSONObject("legacy-key-1");
        ConfigUtil.save("cbm_key", "legacy-key-1");
        ConfigUtil.save("cbm_user", user);
        ConfigUtil.save("is_login", true);
        return user;
    }

    protected Article article(long id) {
        for (Object o : server.data.getJSONArray("articles")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return JsonUtil.parseObject(server.withBase(((JSONObject) o).toJSONString()), Article.class);
            }
        }
        return null;
    }

    /**
     * A screen to start others from, as the app's own screens do.
     */
    protected Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected int callCount(String path) {
        int n = 0;
        for (String c : server.calls) if (c.split(" ")[1].split("\\?")[0].equals(path)) n++;
        return n;
    }
}
