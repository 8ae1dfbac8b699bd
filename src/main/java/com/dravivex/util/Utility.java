package com.dravivex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dravivex.cbmweibao.WeibaoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The older screens' helpers: dialogs, stored objects, text and picture work.
 */
public class Utility {
    /** The bundled share configuration read when none was stored. */
    static final String SHARE_CONFIG_ASSET = "share_config.json";
    static final Pattern MENTION_OR_TOPIC = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+|#[^#]+#");

    /** Plays a sound from the assets. */
    public static void ring(Context context, String asset) throws Exception {
        AssetFileDescriptor fd = context.getAssets().openFd(asset);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        fd.close();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.prepare();
        player.start();
    }

    /** Whether the app of that package is installed. */
    public static boolean validateApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The object kept in the file, or null when there is none that can be read. */
    public static Object deserializationOfObject(File file) {
        if (!file.exists()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the object in the file (folders made as needed). */
    public static void serializationOfObject(Object obj, File file) {
        try {
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            file.delete();
        }
    }

    /** An object kept under that name in the app's own files, or null. */
    public static Object loadObj(String name, Context context) {
        return deserializationOfObject(new File(context.getFilesDir(), name));
    }

    /** The bundled share configuration (JSON text), or null when it cannot be read. */
    public static String getFromAssets(Context context) {
        try {
            InputStream in = context.getAssets().open(SHARE_CONFIG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        return dialog;
    }

    /** Shows a question with OK (which runs the listener) and cancel. */
    public static Dialog createConfirmDialog(Context context, String msg, final View.OnClickListener ok) {
        return new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ok.onClick(null);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** The length of a text as Weibo counts it: two Latin characters count as one. */
    public static long charCount(String text) {
        double count = 0;
        for (int i = 0; text != null && i < text.length(); i++) count += text.charAt(i) < 128 ? 0.5 : 1;
        return Math.round(Math.ceil(count));
    }

    /** "刚刚", "N分钟前", "N小时前", or the day for older times. */
    public static String getRelativeDate(Context context, Date date) {
        if (date == null) return "";
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** The post's text with its @names and #topics# picked out in blue. */
    public static SpannableString getSimpleTweetText(String text) {
        SpannableString span = new SpannableString(text);
        Matcher m = MENTION_OR_TOPIC.matcher(text);
        while (m.find()) {
            span.setSpan(new ForegroundColorSpan(0xFF2B6CB0), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static void setSimpleTweetText(TextView textView, SpannableString text, Context context) {
        textView.setText(text);
    }

    /** Draws the text's links without an underline. */
    public static void NoUnderlineforTextView(TextView textView) {
        if (!(textView.getText() instanceof Spannable)) return;
        Spannable text = (Spannable) textView.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** A picture of the app's resources. */
    public static Bitmap getBitmapResources(int resId) {
        return BitmapFactory.decodeResource(WeibaoApplication.mContext.getResources(), resId);
    }

    public static int dip2px(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
