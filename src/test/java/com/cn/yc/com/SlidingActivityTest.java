/*
 * Robolectric tests of the sliding side menu. The first stores a liked tag in the app's database
 * through LiteOrm and builds MainActivity. It then opens the menu from the header and checks that
 * the tag grid lists that tag first. It also checks that each menu entry starts the expected
 * screen with its extras, or, for an empty search, shows a toast instead. The second checks that
 * the home entry on TagListActivity starts MainActivity.
 */
package com.cn.yc.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.cn.yc.AppTestBase;
import com.cn.yc.Bean.TagBean;
import com.cn.yc.Model.MytagModel;
import com.cn.yc.act.MainActivity;
import com.cn.yc.act.SearchActivity;
import com.cn.yc.act.SettingActivity;
import com.cn.yc.act.TagInfoActivity;
import com.cn.yc.act.TagListActivity;
import com.litesuits.orm.LiteOrm;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SlidingActivityTest extends AppTestBase {

    @Test
    public void menuListsLikedTagsByRankAndOpensEachScreen() throws Exception {
        // The liked tag must be stored before MainActivity is built, since the grid is expected to
        // list it.
        LiteOrm liteOrm = LiteOrm.newCascadeInstance(RuntimeEnvironment.getApplication(), "tudbs.db");
        liteOrm.insert(new MytagModel(11, "清新", 5L));
        // Releases this test's reference to the connection that the LiteOrm stub shares per
        // database file.
        liteOrm.close();
        MainActivity activity = withWorkHeld(() -> Robolectric.buildActivity(MainActivity.class).setup().get());
        GridView tags = (GridView) activity.findViewById(R.id.menu_tag_gv);
        // The menu's list changes on the UI thread only, not while the tags are read.
        assertEquals(0, tags.getAdapter().getCount());
        // The grid, empty until now, holds its six tags only after this settle.
        settle();

        assertFalse(tags.isShown());
        // The header button opens the menu, which starts hidden.
        activity.findViewById(R.id.include_header_menu).performClick();
        assertTrue(tags.isShown());
        // The five tags seeded on the first run, after the one ranked above them.
        assertEquals(6, tags.getAdapter().getCount());
        assertEquals("清新", ((TagBean) tags.getAdapter().getItem(0)).getTagname());
        // Clicks the view built for position 0, the liked tag, which must start TagListActivity
        // with that tag's id and name.
        tags.getAdapter().getView(0, null, tags).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(TagListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(11, intent.getIntExtra("tagid", 0));
        assertEquals("清新", intent.getStringExtra("tagname"));

        // With the search field still empty, the click gives a toast and starts nothing.
        activity.findViewById(R.id.menu_search_btn).performClick();
        assertEquals("请输入搜索内容", toast());
        assertNull(nextStarted(activity));
        ((EditText) activity.findViewById(R.id.menu_search_et)).setText("海");
        activity.findViewById(R.id.menu_search_btn).performClick();
        intent = nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("海", intent.getStringExtra("title"));

        activity.findViewById(R.id.menu_more_tag).performClick();
        assertEquals(TagInfoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.menu_set).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Home on the home screen just closes the menu.
        activity.findViewById(R.id.menu_home).performClick();
        assertNull(nextStarted(activity));
        assertFalse(tags.isShown());
    }

    @Test
    public void homeFromAnotherScreenOpensMainActivity() throws Exception {
        // Starts TagListActivity with the same extras that the tag grid sends.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class)
                .putExtra("tagid", 21).putExtra("tagname", "海边");
        TagListActivity activity = Robolectric.buildActivity(TagListActivity.class, start).setup().get();
        settle();
        activity.findViewById(R.id.menu_home).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
