package com.lorsavan.support.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DisplayUtil {

    public static DisplayMetrics getDisplayManager(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Banners keep a 2:1 picture across the screen width.
     */
    public static int getBannerAdHeight(Context context) {
        return getDisplayManager(context).widthPixels / 2;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDisplayManager(context).density + 0.5f);
    }

    /**
     * The height a grid needs to show all its items in rows of numColumns, with spacingDp
     * between the rows.
     */
    public static int getGvHeight(GridView gridView, int numColumns, Context context, int spacingDp) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) return 0;
        int rows = (adapter.getCount() + numColumns - 1) / numColumns;
        android.view.View item = adapter.getView(0, null, gridView);
        item.measure(0, 0);
        return rows * item.getMeasuredHeight() + (rows - 1) * dip2px(context, spacingDp);
    }

    /**
     * Counts as shown on a button: up to 999, then "999+".
     */
    public static String getTipNum(int num) {
        return num > 999 ? "999+" : String.valueOf(num);
    }
}
