package com.lorsavan.support.ui;

import android.view.View;
import android.widget.AdapterView;

public class ViewFinder {

    public static <T extends View> T $T(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Finds the view and hands its clicks to the listener (lists take item clicks instead).
     */
    public static <T extends View> T $(View parent, int id, View.OnClickListener listener) {
        T view = $T(parent, id);
        if (view != null && !(view instanceof AdapterView)) view.setOnClickListener(listener);
        return view;
    }
}
