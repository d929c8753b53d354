/*
 * Drives the album screen through Robolectric. Each test builds ArcActivity from an intent
 * carrying aid and title, calls settle(), and then checks several things: the pager of pages, the
 * read progress, the tag-count service it starts, the screens its clicks open, and how it behaves
 * when reused or when loading fails. The asserted counts and strings follow the backend's data for
 * albums 3, 5, 28 and 999.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.yc.AppTestBase;
import com.cn.yc.Service.TagService;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ArcActivityTest extends AppTestBase {

    /**
     * Builds the launch intent from the two extras the screen reads;
     * missingOrUnknownAlbumIsReported launches without them to cover the missing case.
     */
    static Intent album(int aid, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), ArcActivity.class)
                .putExtra("aid", aid).putExtra("title", title);
    }

    /**
     * setup() runs create, start and resume. settle() follows, so the asserts see the loaded album
     * with its loading dialog closed.
     */
    private static ArcActivity start(Intent intent) throws Exception {
        ArcActivity activity = Robolectric.buildActivity(ArcActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void albumShowsItsImagesRecommendationsAndProgressAndCountsItsTags() throws Exception {
        ArcActivity activity = start(album(3, "城市夜色 3"));
        assertEquals("城市夜色 3", ((TextView) activity.findViewById(R.id.act_arc_title)).getText().toString());
        assertTrue(dialogTexts().isEmpty());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The guide overlay is read as the last child of the content frame, so it must be added
        // after the layout.
        ImageView guide = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.drawable.guid_arc, shadowOf(guide.getDrawable()).getCreatedFromResId());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.act_arc_cont);
        // Six images, an ad page and the recommendations.
        assertEquals(8, pager.getAdapter().getCount());
        // Page index 3 must give a progress of 50 on the read bar.
        pager.setCurrentItem(3);
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.act_read_progress)).getProgress());

        // The album's tags are counted through a started TagService, with ids and names passed as
        // parallel arrays in the same order.
        Intent count = shadowOf(activity).getNextStartedService();
        assertEquals(TagService.class.getName(), count.getComponent().getClassName());
        assertArrayEquals(new int[]{2, 62}, count.getIntArrayExtra("tagid"));
        assertArrayEquals(new String[]{"推女郎", "美臀"}, count.getStringArrayExtra("tagname"));

        // Index 7 is the recommendations page. Its first child holds the recommended albums, and
        // the first of these is album 28.
        ViewGroup recommended = (ViewGroup) ((ViewGroup) pager.getAdapter().instantiateItem(pager, 7)).getChildAt(0);
        recommended.getChildAt(0).performClick();
        Intent next = nextStarted(activity);
        assertEquals(ArcActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(28, next.getIntExtra("aid", 0));
        assertEquals("窗边读书 28", next.getStringExtra("title"));

        // Child 1 of an image page takes the long click. The picture screen receives the image
        // URL, the pager position 1, the image count 6 and the album id 3.
        ViewGroup page = (ViewGroup) pager.getAdapter().instantiateItem(pager, 1);
        page.getChildAt(1).performLongClick();
        Intent picture = nextStarted(activity);
        assertEquals(PicActionActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://app.wallhub.example/uploads/3_1.png", picture.getStringExtra("url"));
        assertEquals(1, picture.getIntExtra("position", -1));
        assertEquals(6, picture.getIntExtra("countNum", -1));
        assertEquals(3, picture.getIntExtra("aid", 0));
    }

    @Test
    public void tagPopupOpensATagAndThumbnailStripTurnsThePage() throws Exception {
        ArcActivity activity = start(album(3, "城市夜色 3"));
        // The tag icon opens a popup listing the album's tags; 美臀 pairs with id 62, as in the
        // arrays passed to TagService.
        activity.findViewById(R.id.act_arc_tag_im).performClick();
        PopupWindow tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(tags.getContentView(), "美臀").performClick();
        Intent intent = nextStarted(activity);
        assertEquals(TagListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(62, intent.getIntExtra("tagid", 0));

        // The nav button opens a second popup whose content view is the thumbnail strip. A holder
        // of view type 1, bound at position 5 and clicked, turns the pager to item 5.
        activity.findViewById(R.id.act_arc_nav).performClick();
        RecyclerView strip = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(7, strip.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 1);
        strip.getAdapter().bindViewHolder(holder, 5);
        holder.itemView.performClick();
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.act_arc_cont)).getCurrentItem());
    }

    @Test
    public void aNewAlbumReusesTheScreen() throws Exception {
        ArcActivity activity = start(album(3, "城市夜色 3"));
        // onNewIntent replaces the album in the same screen; album 5 yields 5 pages.
        activity.onNewIntent(album(5, "复古胶片 5"));
        settle();
        assertEquals("复古胶片 5", ((TextView) activity.findViewById(R.id.act_arc_title)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.act_arc_cont);
        assertEquals(5, pager.getAdapter().getCount());
        // One page listener, with one interstitial, however often the screen is reused.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(pager, "mOnPageChangeListeners").size());
    }

    @Test
    public void missingOrUnknownAlbumIsReported() throws Exception {
        // Without extras the screen reports 数据出错 and loads nothing.
        start(new Intent(RuntimeEnvironment.getApplication(), ArcActivity.class));
        assertEquals("数据出错", toast());
        ArcActivity activity = start(album(999, "?"));
        // The server answers "-1": nothing is shown, the loading dialog closes and the error shows.
        assertTrue(dialogTexts().isEmpty());
        assertEquals("数据获取出错", toast());
        // A failed load leaves the pager with no adapter set.
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.act_arc_cont)).getAdapter();
        assertEquals(null, adapter);

        // A later album in the same screen shows, the failure before it forgotten.
        activity.onNewIntent(album(3, "城市夜色 3"));
        // The new album loads like the first, so settle() is needed again before checking it.
        settle();
        assertEquals(8, ((ViewPager) activity.findViewById(R.id.act_arc_cont)).getAdapter().getCount());
        assertTrue(dialogTexts().isEmpty());
    }
}
