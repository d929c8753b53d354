/*
 * Covers the settings rows. checkUpdate finds the 检测更新 row by its text, checks that it shows the
 * installed version name 1.0, then clicks it and settles. A newer server version brings the update
 * dialog and the install of picapp.apk. An equal version or a down backend each give a toast, and
 * 我的下载 opens AlbumActivity.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brinovio.util.SdUtil;
import com.cn.yc.AppTestBase;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingActivityTest extends AppTestBase {

    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void checkUpdate(SettingActivity activity) throws Exception {
        // The row holds the title and the installed version's name.
        View row = (View) withText(activity.findViewById(R.id.act_set_row_warp), "检测更新").getParent();
        assertNotNull(withText(row, "1.0"));
        row.performClick();
        settle();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        SettingActivity activity = start();
        checkUpdate(activity);
        assertTrue(dialogTexts().contains("发现新版本"));
        acceptUpdateAndExpectInstall(activity, SdUtil.SDPath() + "/picapp.apk");
    }

    @Test
    public void sameVersionOrNoAnswerIsReported() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // versionCode 2 matches the server, so the check reports the version as current.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionCode = 2;
        SettingActivity activity = start();
        checkUpdate(activity);
        assertEquals("版本已最新，无需更新", toast());
        // With no answer, the same row reports 未检测到新版本~ instead.
        withBackendDown(() -> checkUpdate(activity));
        assertEquals("未检测到新版本~", toast());
    }

    @Test
    public void myDownloadsOpensTheAlbum() {
        SettingActivity activity = start();
        ((View) withText(activity.findViewById(R.id.act_set_row_warp), "我的下载").getParent()).performClick();
        assertEquals(AlbumActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
