package com.dravivex.cbmweibao.olddetail;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.cbmweibao.entity.ShowShare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * The older detail screens' tests: the old preferences of a signed-in user ("legacy-key-1"),
 * screens started by the intents the app builds, and the share menu's items.
 */
public abstract class OldDetailTestCase extends AppTestCase {

    /** The device key, and an SNS sign-in of that type (Sina or Tencent) valid for an hour. */
    protected void signIn(String snsType) {
        WeibaoApplication.mDefaultPref.edit().putString(Preferences.KEYS, "legacy-key-1").putString("access_token", "tok")
                .putLong("expires_in", 3600).putString("sns_type", snsType).putString("user_name", "老用户").commit();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen of an intent the app started. */
    protected <T extends Activity> T startNext(Class<T> type) throws Exception {
        return start(type, nextStarted());
    }

    protected int calls(String path) {
        int n = 0;
        for (String c : server.calls) if (c.split(" ")[1].split("\\?")[0].equals(path)) n++;
        return n;
    }

    /** Taps the share menu item of that type (ShareUtil.SHARE_*) in the screen's open share popup. */
    protected static void share(Activity screen, int type) {
        PopupWindow pop = ReflectionHelpers.getField(screen, "popupWindow");
        List<ShowShare> items = ReflectionHelpers.getField(screen, "shareItems");
        GridView grid = (GridView) pop.getContentView().findViewById(R.id.gv_share);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) grid.performItemClick(null, i, i);
        }
    }

    protected static String fetch(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
