/*
 * Settings screen: font size choice, a voice switch, cache size display and clearing, and links to
 * binding, feedback, update check, sharing, help and about. Font size and voice state live in
 * ConfigUtil under FONT_SIZE and VOICE_SWITCH and are written on each change. The cache size sums
 * three directories with calculateDirSize and formats the total with formatSize. Clearing empties
 * the same three directories on a background task and then recalculates the size.
 */
package com.dravivex.cbmweibao.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.image.ImageLoadUtil;
import com.lorsavan.support.ui.base.LayoutId;
import com.lorsavan.support.util.AppUtil;
import com.lorsavan.support.util.StorageUtil;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.config.ConfigManager;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.ShareHelper;
import com.dravivex.cbmweibao.util.UpdateChecker;

import java.io.File;
import java.text.DecimalFormat;

@LayoutId(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    ImageView voiceSwitch;
    TextView cacheSizeText;

    /**
     * Sums file lengths recursively. A missing or unreadable directory, whose listFiles is null,
     * counts as empty.
     */
    private long calculateDirSize(File dir) {
        long size = 0;
        File[] fileList = dir.listFiles();
        if (fileList == null) return size;
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + calculateDirSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Picks the largest unit the size stays under, dividing by 1024 per step, and prints two
     * decimals. Examples: 1536 gives "1.50K", 3145728 gives "3.00M" and 512 gives "512.00B", while
     * 0 gives an empty string.
     */
    private String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        String result = "";
        if (size == 0) {
            return result;
        } else if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            double i = size / 1024.0;
            return format.format(i) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            double i = size / (1024.0 * 1024);
            return format.format(i) + "M";
        } else {
            double i = size / (1024.0 * 1024 * 1024);
            return format.format(i) + "G";
        }
    }

    private void updateCacheSize() {
        long allSize = 0;
        // An exception skips the remaining directories, but the sum gathered so far is still
        // shown.
        try {
            allSize += calculateDirSize(new File(StorageUtil.getStoragePath("/examplecorp/cbm/cache/")));
            allSize += calculateDirSize(new File(StorageUtil.getStoragePath("/examplecorp/cbm/log/")));
            allSize += calculateDirSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheSizeText.setText(formatSize(allSize));
    }

    private void initFontSize() {
        int fontSize = ConfigUtil.getIntConfigValue("FONT_SIZE");
        int check;
        // Stored value to radio index: 3 (small) maps to 0, 1 (big) to 2, and anything else, an
        // unset value included, to 1 (medium). The group's children must be in small, medium, big
        // order for this to match.
        if (fontSize == 3) {
            check = 0;
        } else if (fontSize == 1) {
            check = 2;
        } else {
            check = 1;
        }

        RadioGroup group = $T(R.id.rg_switch_fontsize);
        RadioButton checkedButton = (RadioButton) group.getChildAt(check);
        checkedButton.setChecked(true);
        // The listener is attached after the initial check so restoring the saved choice does not
        // write it back.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_switch_fontsize_small:
                        ConfigUtil.save("FONT_SIZE", 3);
                        break;
                    case R.id.rb_switch_fontsize_medium:
                        ConfigUtil.save("FONT_SIZE", 2);
                        break;
                    case R.id.rb_switch_fontsize_big:
                        ConfigUtil.save("FONT_SIZE", 1);
                        break;
                }
            }
        });
    }

    private void clearCache() {
        // Deletion runs in doInBackground, off the main thread. onPostExecute runs on the main
        // thread, where it dismisses the dialog shown by onClick and refreshes the size text.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(final String... params) {
                del(StorageUtil.getStoragePath("/examplecorp/cbm/cache/"));
                del(StorageUtil.getStoragePath("/examplecorp/cbm/log/"));
                del(getCacheDir().getAbsolutePath());
                return "";
            }

            @Override
            protected void onPostExecute(final String params) {
                loadingDialog.dismiss();
                // The image loader's own cache is cleared too, on the main thread.
                ImageLoadUtil.clearCache();
                showToast("清除缓存成功!");
                updateCacheSize();
            }
        }.execute();
    }

    // Empties a directory recursively; an already empty directory is deleted itself.
    public void del(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isDirectory()) {
            if (file.listFiles().length == 0) {
                file.delete();
            } else {
                File delfile[] = file.listFiles();
                int i = file.listFiles().length;
                for (int j = 0; j < i; j++) {
                    if (delfile[j].isDirectory()) {
                        // The recursion empties each child directory first so the following delete
                        // can succeed, since File.delete removes only empty directories.
                        del(delfile[j].getAbsolutePath());
                        delfile[j].delete();
                    } else {
                        delfile[j].delete();
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        setTitle("设置");

        initFontSize();
        voiceSwitch = $(R.id.btn_voice_switch);

        // The switch image mirrors the stored VOICE_SWITCH value, and onClick flips the value and
        // the image together.
        if (ConfigUtil.getBooleanConfigValue("VOICE_SWITCH")) {
            voiceSwitch.setImageResource(R.drawable.switch_open);
        } else {
            voiceSwitch.setImageResource(R.drawable.switch_close);
        }

        $(R.id.rl_clear_cache);
        $(R.id.rl_feedback);
        $(R.id.rl_share_manager);
        $(R.id.rl_update_check);
        $(R.id.rl_help);
        $(R.id.rl_recommend_app);
        $(R.id.rl_about);

        ((TextView) $T(R.id.tv_version))
                .setText("V" + AppUtil
                        .getAppVersionName(context));
        // The size label must exist before updateCacheSize writes to it.
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        updateCacheSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_switch:
                if (ConfigUtil.getBooleanConfigValue("VOICE_SWITCH")) {

                    ConfigUtil.save("VOICE_SWITCH", false);

                    voiceSwitch.setImageResource(R.drawable.switch_close);
                } else {
                    ConfigUtil.save("VOICE_SWITCH", true);
                    voiceSwitch.setImageResource(R.drawable.switch_open);
                }
                break;

            case R.id.rl_clear_cache:
                // The dialog is shown here and dismissed in clearCache's onPostExecute.
                loadingDialog.show();
                clearCache();
                break;
            case R.id.rl_share_manager:// 分享账号管理
                startActivity(BindActivity.class);
                break;
            case R.id.rl_feedback:// 意见反馈
                startActivity(FeedbackActivity.class);
                break;
            case R.id.rl_update_check:// 检查更新
                // The true argument is passed to UpdateChecker for this manual check.
                new UpdateChecker().checkUpdate(context, true);
                break;
            case R.id.rl_recommend_app:// 推荐应用
                ShareHelper.showRecommendShare(context);
                break;
            case R.id.rl_help:
                // Example: base URL B and version name V give "Bpage/help/?v=V". The parts are
                // joined without a separator, so the base must end with "/".
                String helpUrl = ConfigManager.getInstance(context).getBaseReadUrl() + "page/help/?v=" + AppUtil
                        .getAppVersionName(context);
                BrowserActivity.start(context, helpUrl);
                break;

            case R.id.rl_about:
                String aboutUrl = ConfigManager.getInstance(context).getBaseReadUrl() + "page/about/?v=" + AppUtil
                        .getAppVersionName(context);
                BrowserActivity.start(context, aboutUrl);
                break;
        }

    }

}
