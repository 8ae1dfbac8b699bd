/*
 * Tracks the live activities in a static list fed by application lifecycle callbacks: each
 * activity is added when it is created and removed when it is destroyed. watch must run before
 * isActivityRunning can find anything.
 */
package com.lorsavan.support.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which screens of the app are alive; started once by the support library.
 */
public class ActivityUtil {

    private static final List<Activity> RUNNING = new ArrayList<>();

    public static void watch(Application app) {
        // Drops entries left from an earlier call before the new callbacks start adding.
        RUNNING.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                RUNNING.add(a);
            }

            public void onActivityDestroyed(Activity a) {
                RUNNING.remove(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public static boolean isActivityRunning(Class<?> cls, Context context) {
        for (Activity a : RUNNING) {
            // Compares the exact class, so subclasses don't match, and skips screens that are
            // finishing but not yet destroyed.
            if (a.getClass() == cls && !a.isFinishing()) return true;
        }
        return false;
    }
}
