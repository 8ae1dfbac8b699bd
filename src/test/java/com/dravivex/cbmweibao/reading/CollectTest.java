/*
 * Checks the favourites screen with 25 favourite ids stored on the signed-in user. The first page
 * holds the 20 newest, so id 125 comes first. A scroll to the bottom fetches the remaining 5, and
 * a further scroll at the end must not make a third request. Tapping the last row opens the oldest
 * article.
 */
package com.dravivex.cbmweibao.reading;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.CollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 12: the user's favourite articles, newest first, paged to the end; a tap opens one.
 */
public class CollectTest extends ReadingTestCase {

    @Test
    public void favouritesArePagedToTheirEndAndOpen() throws Exception {
        JSONArray favourites = new JSONArray();
        for (long id = 101; id <= 125; id++) favourites.add(id);
        signIn().put("favorites", favourites);
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class)).setup().get();
        waitFor(() -> collect.adapter.getCount() == 20);
        assertEquals(125, ((Article) collect.adapter.getItem(0)).getArticleId());

        // The arguments are first visible 0, 20 visible and 20 in total, so the last row is on
        // screen and the next page is requested.
        collect.listView.onScroll(collect.listView.getListView(), 0, 20, 20);
        waitFor(() -> collect.adapter.getCount() == 25);
        // Here 5 + 20 reaches all 25 rows loaded. The pause gives any unwanted third request time
        // to reach the server before the calls are counted.
        collect.listView.onScroll(collect.listView.getListView(), 5, 20, 25);
        Thread.sleep(200);
        assertEquals(2, callCount("fav/list"));

        // Position 24 is the last of the 25 rows. Newest first, that row is id 101.
        collect.onItemClick(null, null, 24, 0);
        assertEquals(101, ((Article) nextStarted().getSerializableExtra("article")).getArticleId());
    }
}
