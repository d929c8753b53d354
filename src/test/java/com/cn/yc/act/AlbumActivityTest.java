/*
 * Checks that AlbumActivity's grid lists the plain files in the wuimage folder of primary external
 * storage and leaves out subfolders.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.brinovio.util.SdUtil;
import com.cn.yc.AppTestBase;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class AlbumActivityTest extends AppTestBase {

    @Test
    public void downloadsGridListsTheSavedFiles() throws Exception {
        File dir = new File(SdUtil.SDPath(), "wuimage");
        dir.mkdirs();
        // One-byte files are enough, since only the files' presence is counted.
        Files.write(new File(dir, "3_3_0.png").toPath(), new byte[]{1});
        Files.write(new File(dir, "5_5_1.png").toPath(), new byte[]{1});
        // A subfolder must not count as an item, so the two files give two cells.
        new File(dir, "sub").mkdir();
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        settle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.act_album_rcv);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
