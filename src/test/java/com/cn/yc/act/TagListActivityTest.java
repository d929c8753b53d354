/*
 * Exercises the tag list screen, started by an intent with tagid and tagname extras. It covers
 * page-by-page loading and refresh, the like toggle stored as MytagModel rows in tudbs.db, the
 * two-step guide on the first visit, error toasts, and reuse through onNewIntent. The static aids
 * helper reads the private data list and is shared with the search and home tests. drain() and
 * settle() are paired to show that results reach the shown list only once the UI thread runs.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cn.yc.AppTestBase;
import com.cn.yc.Bean.ListBean;
import com.cn.yc.Model.MytagModel;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class TagListActivityTest extends AppTestBase {

    private static TagListActivity start(Intent intent) throws Exception {
        TagListActivity activity = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent tag(int tagid, String tagname) {
        return new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class)
                .putExtra("tagid", tagid).putExtra("tagname", tagname);
    }

    @Test
    public void tagAlbumsLoadPageByPageAndRefresh() throws Exception {
        // Built without start() so Glide can be paused before the first settle.
        TagListActivity activity = Robolectric.buildActivity(TagListActivity.class, tag(8, "ROSI")).setup().get();
        // Images wait: one that arrives before the next page lays the list out again, and the
        // adapter, still near its end, asks for one more page.
        Glide.with(activity).pauseRequests();
        settle();
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.act_tag_list_recy)).getAdapter();
        // The list's end is on screen at once, so the second page follows the first.
        assertEquals(12, adapter.getItemCount());
        // Requesting the view type four from the end asks for a third page.
        adapter.getItemViewType(adapter.getItemCount() - 4);
        // The shown list changes on the UI thread only, not while the page loads.
        drain();
        // After drain() the count is still 12. Only settle() brings the third page: 14 albums, two
        // pages of six plus two.
        assertEquals(12, adapter.getItemCount());
        settle();
        assertEquals(14, adapter.getItemCount());
        List<Integer> shown = aids(activity);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.act_tag_list_swipe);
        // The refresh listener is called directly from the private mListener field.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        drain();
        // Until the UI thread runs, the refresh leaves the old list in place.
        assertEquals(shown, aids(activity));
        settle();
        // Page one again, then as many pages as the screen asks for.
        List<Integer> reloaded = aids(activity);
        // The reload may stop short of the earlier length, so only the prefix it reaches is
        // compared, and the spinner must be off.
        assertEquals(shown.subList(0, reloaded.size()), reloaded);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void likeTogglesTheStoredTagAndTheHeaderIcon() throws Exception {
        TagListActivity activity = start(tag(11, "清新"));
        ImageView like = (ImageView) activity.findViewById(R.id.include_header_r_im);
        assertEquals(View.VISIBLE, like.getVisibility());
        // Tag 11 starts unliked, so the outline icon shows.
        assertEquals(R.drawable.icon_like_action, shadowOf(like.getDrawable()).getCreatedFromResId());

        // Each click flips both the stored row count for tag 11 (0 to 1 and back) and the icon.
        like.performClick();
        settle();
        assertEquals(1, likedRows(11));
        assertEquals(R.drawable.icon_liked_action, shadowOf(like.getDrawable()).getCreatedFromResId());

        like.performClick();
        settle();
        assertEquals(0, likedRows(11));
        assertEquals(R.drawable.icon_like_action, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guideShowsTwoStepsOnTheFirstVisitOnly() throws Exception {
        TagListActivity activity = start(tag(11, "清新"));
        FrameLayout warp = (FrameLayout) activity.findViewById(R.id.layout_warp);
        // The guide is the last child of layout_warp. The first tap swaps its image to the second
        // step, and the second tap detaches it.
        ImageView guide = (ImageView) warp.getChildAt(warp.getChildCount() - 1);
        assertEquals(R.drawable.guid_taglist, shadowOf(guide.getDrawable()).getCreatedFromResId());
        guide.performClick();
        assertEquals(R.drawable.guid_taglist_2, shadowOf(guide.getDrawable()).getCreatedFromResId());
        guide.performClick();
        assertFalse(guide.isAttachedToWindow());

        // A second visit to the same tag shows no guide, so the first visit's state persists.
        activity = start(tag(11, "清新"));
        warp = (FrameLayout) activity.findViewById(R.id.layout_warp);
        assertFalse(warp.getChildAt(warp.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void missingTagIdAndTagWithoutAlbumsAreReported() throws Exception {
        // No tagid gives 数据错误. Tag 99 holds no albums and gives 数据获取出错.
        start(new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class));
        assertEquals("数据错误", toast());
        start(tag(99, "无图"));
        assertEquals("数据获取出错", toast());
    }

    @Test
    public void aNewTagReusesTheScreen() throws Exception {
        TagListActivity activity = start(tag(8, "ROSI"));
        // Reusing the screen for tag 21 replaces the list with its 4 albums and keeps the tag menu
        // grid shown.
        activity.onNewIntent(tag(21, "海边"));
        settle();
        RecyclerView recy = (RecyclerView) activity.findViewById(R.id.act_tag_list_recy);
        assertEquals(4, recy.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.menu_tag_gv).isShown());
    }

    /**
     * Reads the field named data by reflection, so it works for any activity holding its rows
     * there, and returns their aids in list order.
     */
    static List<Integer> aids(Object activity) {
        List<Integer> aids = new ArrayList<>();
        for (ListBean row : ReflectionHelpers.<List<ListBean>>getField(activity, "data")) {
            aids.add(row.getAid());
        }
        return aids;
    }

    private static long likedRows(int tagid) {
        // Opens its own LiteOrm on tudbs.db and closes it after counting, leaving the activity's
        // instance untouched.
        LiteOrm liteOrm = LiteOrm.newCascadeInstance(RuntimeEnvironment.getApplication(), "tudbs.db");
        long count = liteOrm.queryCount(new QueryBuilder<>(MytagModel.class).whereEquals("tagid", tagid));
        liteOrm.close();
        return count;
    }
}
