/*
 * Checks the search screen and the results screen against the stub server. The search screen is
 * reached by its action. Its hot keyword grid and its typed box both start the results screen with
 * a keyword, and an empty box is refused. The results screen shows how many articles were found,
 * searches again in place from its own box, and when a request fails it stops refreshing and shows
 * an error toast.
 */
package com.dravivex.cbmweibao.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.SearchActivity;
import com.dravivex.cbmweibao.ui.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * Job 11: hot keywords, search by text (empty refused), results with their count, search again.
 */
public class SearchTest extends ReadingTestCase {

    @Test
    public void hotKeywordOrTypedTextOpensResults() throws Exception {
        // The screen is built from its public action, not an explicit class, matching how the main
        // screen starts it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(SearchActivity.SEARCH_ACTION)).setup().get();
        GridView hot = (GridView) search.findViewById(R.id.gv_hot_key);
        waitFor(() -> hot.getAdapter() != null);
        assertEquals("母婴", hot.getAdapter().getItem(0));
        // Taps item 1, whose keyword must travel in the "keyword" extra.
        shadowOf(hot).performItemClick(1);
        assertEquals("玩具", nextStarted().getStringExtra("keyword"));

        search.findViewById(R.id.right_search).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        // A press with an empty box only shows a toast and starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search)).setText("童装");
        search.findViewById(R.id.right_search).performClick();
        assertEquals(SearchResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resultsShowTheirCountAndSearchAgainInPlace() throws Exception {
        SearchResultActivity.start(RuntimeEnvironment.getApplication(), "母婴");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, nextStarted()).setup().get();
        waitFor(() -> text(result, R.id.tv_result_count).equals("(共6篇)"));
        // The keyword goes into the query string URL-encoded as UTF-8, which is how the expected
        // call text is built here.
        assertTrue(server.calls.toString().contains("GET search/article?keyword=" + URLEncoder.encode("母婴", "UTF-8")));
        assertEquals(6, result.adapter.getCount());

        EditText box = (EditText) result.findViewById(R.id.et_search);
        box.setText("童装");
        // The editor's search action searches again inside the same screen, so the adapter count
        // changes from 6 to 5 without a new activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(result, R.id.tv_result_count).equals("(共5篇)"));
        assertEquals(5, result.adapter.getCount());
    }

    @Test
    public void aFailedSearchEndsTheRefreshAndSaysWhy() throws Exception {
        SearchResultActivity.start(RuntimeEnvironment.getApplication(), "母婴");
        // The server stops before the screen is built, so the initial load and the pulled refresh
        // both fail.
        server.stop();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, nextStarted()).setup().get();
        // This mimics a pull to refresh. The check below needs the refresh indicator on before the
        // request, so it can show the failure turned it off.
        result.listView.setRefreshing(true);
        result.listView.onRefresh();
        waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(result.listView.isRefreshing());
    }
}
