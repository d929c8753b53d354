/*
 * Checks the picture screen's download button. The first click saves the image under a name
 * joining the album id to the URL's file name and toasts the path; a second click finds the file
 * already there and says so. A missing image and a down backend each give their own toast.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.brinovio.util.SdUtil;
import com.cn.yc.AppTestBase;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class PicActionActivityTest extends AppTestBase {

    /**
     * Every test launches with position 1, countNum 6 and aid 3, so the title reads (2/7) and
     * saved names start with 3_.
     */
    private static PicActionActivity start(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicActionActivity.class)
                .putExtra("url", url).putExtra("position", 1).putExtra("countNum", 6).putExtra("aid", 3);
        PicActionActivity activity = Robolectric.buildActivity(PicActionActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void downloadSavesThePictureOnceUnderTheAlbumsId() throws Exception {
        PicActionActivity activity = start("http://app.wallhub.example/uploads/3_1.png");
        assertEquals("(2/7)", ((TextView) activity.findViewById(R.id.act_pic_action_title)).getText().toString());
        // Joining aid 3 to 3_1.png gives 3_3_1.png under the wuimage folder.
        File saved = new File(SdUtil.SDPath() + "/wuimage/3_3_1.png");

        activity.findViewById(R.id.act_pic_action_down_im).performClick();
        settle();
        assertEquals("下载成功,保存地址为:" + saved.getPath(), toast());
        byte[] png = Files.readAllBytes(saved.toPath());
        // The first four bytes must be the PNG signature, showing that image data was written.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        activity.findViewById(R.id.act_pic_action_down_im).performClick();
        settle();
        assertEquals("图片已下载,保存地址为:" + saved.getPath(), toast());
    }

    @Test
    public void missingPictureAndUnreachableServerAreReported() throws Exception {
        PicActionActivity activity = start("http://app.wallhub.example/uploads/3_99.png");
        activity.findViewById(R.id.act_pic_action_down_im).performClick();
        settle();
        assertEquals("图片下载失败", toast());
        // A failed download leaves no file behind.
        assertFalse(new File(SdUtil.SDPath() + "/wuimage/3_3_99.png").exists());

        // Starting and clicking both run inside withBackendDown, so the click's request meets the
        // down backend and gives 网络出错.
        withBackendDown(() -> start("http://app.wallhub.example/uploads/3_2.png")
                .findViewById(R.id.act_pic_action_down_im).performClick());
        assertEquals("网络出错", toast());
    }
}
