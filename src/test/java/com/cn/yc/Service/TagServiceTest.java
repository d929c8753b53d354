/*
 * Checks how TagService records tag clicks. Each test starts the service with parallel arrays of
 * tag ids and names, waits for it to settle, and then reads every TagCountModel row from the
 * tudbs.db database into a sorted map, which it compares as one string.
 */
package com.cn.yc.Service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cn.yc.AppTestBase;
import com.cn.yc.Model.TagCountModel;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class TagServiceTest extends AppTestBase {

    /** Starts the service as ArcActivity does and waits for its count. */
    private static void count(int[] tagid, String[] tagname) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagService.class)
                .putExtra("tagid", tagid).putExtra("tagname", tagname);
        Robolectric.buildService(TagService.class, intent).create().startCommand(0, 1);
        settle();
    }

    /** tagid to "tagname:click" for every stored row. */
    private static Map<Integer, String> counts() {
        // Opens its own LiteOrm on the same database file and closes it once the rows are read.
        LiteOrm liteOrm = LiteOrm.newCascadeInstance(RuntimeEnvironment.getApplication(), "tudbs.db");
        ArrayList<TagCountModel> rows = liteOrm.query(new QueryBuilder<>(TagCountModel.class));
        liteOrm.close();
        // TreeMap orders the entries by tag id, so the map's string form is stable, with tag 2
        // before tag 62.
        Map<Integer, String> counts = new TreeMap<>();
        for (TagCountModel row : rows) {
            counts.put(row.getTagid(), row.getTagname() + ":" + row.getClick());
        }
        return counts;
    }

    @Test
    public void eachOpenedAlbumAddsOneClickToEachOfItsTags() throws Exception {
        count(new int[]{2, 62}, new String[]{"推女郎", "美臀"});
        count(new int[]{62}, new String[]{"美臀"});
        assertEquals("{2=推女郎:1, 62=美臀:2}", counts().toString());
    }

    @Test
    public void onlyPairedIdsAndNamesCountAndEmptySlotsAreSkipped() throws Exception {
        // An id past the end of the name array, id 0, and empty or null names are all expected to
        // add no row.
        count(new int[]{11, 12, 13}, new String[]{"清新", "复古"});
        count(new int[]{0, 21, 22}, new String[]{"无", "", null});
        count(new int[]{}, new String[]{"城市"});
        assertEquals("{11=清新:1, 12=复古:1}", counts().toString());
    }
}
