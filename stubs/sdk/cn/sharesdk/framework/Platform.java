// Stand-in for the share SDK's Platform: a named share target whose account lives in a
// PlatformDb. It is valid once that db holds a token; share() reports completion to the
// listener on the main looper, with the fields that were shared.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public synchronized PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(context, getName());
        }
        return db;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getDb().getToken());
    }

    public void removeAccount() {
        getDb().clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        final HashMap<String, Object> res = params != null ? params.toMap() : new HashMap<String, Object>();
        res.put("platform", getName());
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, res);
            }
        });
    }

    /** What to share. Subclasses add the fields their platform takes. */
    public static class ShareParams {
        public String text;
        public String imagePath;

        /** The non-null public fields, by name. */
        HashMap<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Field field : getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    Object value = field.get(this);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    // public fields only; cannot happen
                }
            }
            return map;
        }
    }
}
