/*
 * Walks the settings screen from a guest state through each control in one test. A 2048-byte file
 * is written into the cache directory first, so clearing the cache can be checked by that file
 * disappearing. Choosing the big font stores FONT_SIZE 1, and an article opened afterwards loads a
 * URL ending in &font=1 whose page, fetched from the test server, carries font-size:19px. The
 * remaining rows are checked by the intent each one starts, or for the update row by the server
 * call it makes.
 */
package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.FeedbackActivity;
import com.dravivex.cbmweibao.ui.SettingActivity;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.widget.MWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Job 21: settings: font size, sound, cache, rows to other screens, help page, version.
 */
public class SettingsTest extends MeTestCase {

    @Test
    public void settingsStoreChoicesClearCacheAndOpenPages() throws Exception {
        guest();
        SettingActivity screen = open(SettingActivity.class, new Intent());
        File cached = new File(screen.getCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        assertEquals("V4.2.0", text(screen, R.id.tv_version));
        // Medium is the checked choice before any click.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_switch_fontsize_medium)).isChecked());
        screen.findViewById(R.id.rb_switch_fontsize_big).performClick();
        assertEquals(1, ConfigUtil.getIntConfigValue("FONT_SIZE"));
        ArticleBodyActivity article = open(ArticleBodyActivity.class,
                new Intent(screen, ArticleBodyActivity.class).putExtra("id", 101L));
        ShadowWebView web = shadowOf(((MWebView) article.findViewById(R.id.web)).getWebView());
        waitFor(() -> web.getLastLoadedUrl() != null);
        assertTrue(web.getLastLoadedUrl().endsWith("&font=1"));
        try (Scanner page = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole stream as one token.
            assertTrue(page.useDelimiter("\\A").next().contains("font-size:19px"));
        }
        screen.findViewById(R.id.btn_voice_switch).performClick();
        // One click is enough to store VOICE_SWITCH as true.
        assertTrue(ConfigUtil.getBooleanConfigValue("VOICE_SWITCH"));

        screen.findViewById(R.id.rl_clear_cache).performClick();
        waitForToast("清除缓存成功!");
        assertFalse(cached.exists());

        screen.findViewById(R.id.rl_help).performClick();
        Intent help = nextStarted();
        assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
        // The help URL is the server base plus page/help/, with the version shown in tv_version,
        // less its V, as the v parameter.
        assertEquals(server.baseUrl() + "page/help/?v=4.2.0", help.getStringExtra("url"));
        try (Scanner page = new Scanner(new URL(help.getStringExtra("url")).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h1>帮助</h1>"));
        }
        screen.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.rl_share_manager).performClick();
        assertEquals(BindActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.rl_update_check).performClick();
        waitForCall("app/update");
        screen.findViewById(R.id.rl_recommend_app).performClick();
        // The recommend row starts a chooser, which carries no component, so it is checked by
        // action alone.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }
}
