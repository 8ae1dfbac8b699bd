// Stand-in for the hybrid host's browser view (EBrowserView): an AbsoluteLayout that plays the
// web page. It records every script it is asked to run and every view added to it or to the
// current window, so host-side code can read what a plug-in answered.
package org.zywx.wbpalmstar.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class EBrowserView extends AbsoluteLayout {

    private final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, View> webViews = Collections.synchronizedMap(new LinkedHashMap<String, View>());
    private final List<View> windowViews = Collections.synchronizedList(new ArrayList<View>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EBrowserView(Context context) {
        super(context);
    }

    /** Runs a URL or "javascript:" script in the page; here it is recorded in order. */
    public void loadUrl(String url) {
        scripts.add(url);
    }

    /** Every script loaded so far, oldest first. */
    public List<String> getScripts() {
        synchronized (scripts) {
            return new ArrayList<String>(scripts);
        }
    }

    /** The last script loaded, or null. */
    public String getLastScript() {
        synchronized (scripts) {
            return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
        }
    }

    /** Puts a view on the page at the given position, under a tag (replacing one with the tag). */
    public void addViewToWebView(final View view, final AbsoluteLayout.LayoutParams params,
            String tag) {
        final View old = webViews.put(tag, view);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (old != null && old != view) {
                    detach(old);
                }
                detach(view);
                addView(view, params);
            }
        });
    }

    public void removeViewFromWebView(String tag) {
        final View view = webViews.remove(tag);
        if (view == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                detach(view);
            }
        });
    }

    /** The views on the page, by tag. */
    public Map<String, View> getWebViews() {
        synchronized (webViews) {
            return new LinkedHashMap<String, View>(webViews);
        }
    }

    /**
     * Puts a view over the page in the current window: the activity's content frame when this
     * view belongs to an activity, else it is only recorded.
     */
    public void addViewToCurrentWindow(final View view, final FrameLayout.LayoutParams params) {
        windowViews.add(view);
        onMain(new Runnable() {
            @Override
            public void run() {
                ViewGroup window = currentWindow();
                if (window != null) {
                    detach(view);
                    window.addView(view, params);
                }
            }
        });
    }

    public void removeViewFromCurrentWindow(final View view) {
        windowViews.remove(view);
        onMain(new Runnable() {
            @Override
            public void run() {
                detach(view);
            }
        });
    }

    /** The views put over the page in the current window, oldest first. */
    public List<View> getWindowViews() {
        synchronized (windowViews) {
            return new ArrayList<View>(windowViews);
        }
    }

    private ViewGroup currentWindow() {
        if (getContext() instanceof Activity) {
            View content = ((Activity) getContext()).findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                return (ViewGroup) content;
            }
        }
        return null;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
