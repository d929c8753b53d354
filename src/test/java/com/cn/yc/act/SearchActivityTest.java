/*
 * Runs the search screen for a title query. search() starts it under withWorkHeld, checks the list
 * is still empty, then settles and returns it. The tests check paging through matches, that
 * refresh rebuilds the same list, and the toast when nothing matches.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cn.yc.AppTestBase;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class SearchActivityTest extends AppTestBase {

    private SearchActivity search(String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("title", title);
        // Setup runs under withWorkHeld, so the list can be checked before the load is let
        // through.
        SearchActivity activity = withWorkHeld(() -> Robolectric.buildActivity(SearchActivity.class, intent).setup().get());
        // The shown list changes on the UI thread only, not while the page loads.
        assertTrue(TagListActivityTest.aids(activity).isEmpty());
        settle();
        return activity;
    }

    @Test
    public void searchListsMatchingAlbumsPageByPageAndRefreshes() throws Exception {
        // Eleven titles hold "2": a full page and five more.
        SearchActivity activity = search("2");
        // The query itself is shown as the header title.
        assertEquals("2", ((TextView) activity.findViewById(R.id.include_header_title)).getText().toString());
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.act_tag_list_recy)).getAdapter();
        // The list's end is on screen at once, so the second page follows the first.
        assertEquals(11, adapter.getItemCount());
        List<Integer> shown = TagListActivityTest.aids(activity);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.act_tag_list_swipe);
        // Refresh reloads from page one; after settling, the list holds the same 11 albums in the
        // same order.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        settle();
        assertEquals(shown, TagListActivityTest.aids(activity));
    }

    @Test
    public void searchWithoutMatchesReportsTheFailure() throws Exception {
        // A query that no title holds ends in the 网络连接出错 toast.
        search("没有这个");
        assertEquals("网络连接出错", toast());
    }
}
