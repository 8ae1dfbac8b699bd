/*
 * Adds to the shared app test base the helpers the older home screen tests use: building
 * HomeActivity from an intent, finding the current tab's ListView, counting its data rows and
 * counting logged server calls by path.
 */
package com.dravivex.cbmweibao.oldhome;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The older home screen's tests: the screen started by intent, and its current tab's list.
 */
public abstract class OldHomeTestCase extends AppTestCase {

    protected HomeActivity home(Intent intent) {
        // Replaces any component already set, so an action-only intent such as a push launch still
        // starts HomeActivity. setup() takes it through its start lifecycle until visible.
        intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The list the current tab shows. */
    protected static ListView list(HomeActivity home) {
        // Only the container's first child is looked at. When a tab's list is nested inside a
        // layout, the search below finds it.
        View view = ((ViewGroup) home.findViewById(R.id.home_ll_container)).getChildAt(0);
        return view instanceof ListView ? (ListView) view : find(view);
    }

    static ListView find(View view) {
        // Depth-first search in child order that returns the first ListView, or null when the tree
        // has none.
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The rows of the list, headers and footers left out. */
    protected static int rows(ListView list) {
        // For example, 21 adapter items with one header and no footers give 20 rows. A list
        // without an adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected int calls(String path) {
        int n = 0;
        // Compares the part of the second field before '?' for an exact path match, unlike the
        // substring overload in HomeRulesTest.
        for (String c : server.calls) if (c.split(" ")[1].split("\\?")[0].equals(path)) n++;
        return n;
    }
}
