/*
 * Exercises the home screen: the recycler list whose position 0 is the carousel row, paging and
 * pull-to-refresh, the liked-tag filter, the update dialog, and the download-and-install path.
 * Update tests change the app's installed PackageInfo before start(). They also register archive
 * info at the download location, so the signature check has something to read. Failures come from
 * withBackendDown and are checked through the toast and the absence of dialogs.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinovio.util.SdUtil;
import com.cn.yc.AppTestBase;
import com.cn.yc.Bean.ListBean;
import com.cn.yc.adapter.HomeAdapter;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class MainActivityTest extends AppTestBase {

    /**
     * Builds, sets up and settles a fresh MainActivity. Calling it twice runs a first launch and
     * then a later one.
     */
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void homeShowsCarouselListBannerGuideAndUpdateDialog() throws Exception {
        MainActivity activity = start();
        RecyclerView recy = (RecyclerView) activity.findViewById(R.id.act_main_recy);
        // The carousel row and one page of albums.
        assertEquals(7, recy.getAdapter().getItemCount());
        // The header view at position 0 holds the carousel and its indicator strip; four slides
        // give four indicators.
        View header = recy.getLayoutManager().findViewByPosition(0);
        ViewPager carousel = (ViewPager) header.findViewById(R.id.hd_vp);
        assertEquals(4, carousel.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) header.findViewById(R.id.hd_bottom)).getChildCount());
        // The banner, the guide image (the last child of layout_warp) and the update dialog are
        // all checked after one start. The dialog appears because the installed versionCode
        // differs from the server's.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bd_ad_banner)).getChildCount());
        FrameLayout warp = (FrameLayout) activity.findViewById(R.id.layout_warp);
        assertTrue(warp.getChildAt(warp.getChildCount() - 1) instanceof ImageView);
        assertTrue(dialogTexts().contains("发现新版本"));

        // Slide 0 opens album 20 with its title.
        carousel.getChildAt(0).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(ArcActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20, intent.getIntExtra("aid", 0));
        assertEquals("夏日冰饮 20", intent.getStringExtra("title"));
    }

    @Test
    public void listLoadsTheNextPageNearItsEndAndRefreshReloadsPageOne() throws Exception {
        MainActivity activity = start();
        RecyclerView recy = (RecyclerView) activity.findViewById(R.id.act_main_recy);
        RecyclerView.Adapter adapter = recy.getAdapter();
        // Asking for the view type of the item four from the end triggers the next page. After
        // settle() the count goes from 7 to 13, six more albums.
        adapter.getItemViewType(adapter.getItemCount() - 4);
        settle();
        assertEquals(13, adapter.getItemCount());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.act_main_swipe);
        // The refresh listener is read from the private mListener field and called directly. Page
        // one alone brings the count back to 7, and the spinner must be cleared.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        settle();
        assertEquals(7, adapter.getItemCount());
        assertFalse(swipe.isRefreshing());

        swipe.setRefreshing(true);
        // With the backend down, the refresh must still clear the spinner as well as show the
        // error toast.
        withBackendDown(() -> ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh());
        assertEquals("数据获取出错", toast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void carouselRowRecountsItsIndicatorsWhenRebound() throws Exception {
        MainActivity activity = start();
        RecyclerView recy = (RecyclerView) activity.findViewById(R.id.act_main_recy);
        HomeAdapter adapter = (HomeAdapter) recy.getAdapter();
        // The carousel data is read from the activity's private hdData field and cut to two
        // slides.
        List<ListBean> slides = ReflectionHelpers.getField(activity, "hdData");
        adapter.setHdData(new ArrayList<>(slides.subList(0, 2)));
        HomeAdapter.HdHolder header = (HomeAdapter.HdHolder) recy.findViewHolderForAdapterPosition(0);
        // Rebinding position 0 with fewer slides must rebuild the indicators, two instead of four.
        // Moving the pager then exercises the indicator update.
        adapter.bindViewHolder(header, 0);
        header.vp.setCurrentItem(1);
        assertEquals(2, header.bottoms.getChildCount());
    }

    @Test
    public void listKeepsToTheLikedTagsOnceTheMenuHasReadThem() throws Exception {
        // The first launch seeds the liked tags, and only the second launch's list is filtered by
        // them.
        start();
        MainActivity activity = start();
        // Albums 26 and 24 carry none of the five tags seeded on the first run.
        assertEquals(Arrays.asList(28, 27, 25, 23, 22, 21), TagListActivityTest.aids(activity));
    }

    @Test
    public void failedLoadsShowTheErrorAndNoUpdateDialog() throws Exception {
        // With the backend down, setup alone must end with the error toast and no dialog, neither
        // loading nor update.
        withBackendDown(() -> Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("数据获取出错", toast());
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void sameVersionOnTheServerOffersNoUpdate() throws Exception {
        // Setting versionCode to 2 before start makes the installed version match the server's, so
        // no update is offered.
        installed().versionCode = 2;
        start();
        assertFalse(dialogTexts().contains("发现新版本"));
    }

    @Test
    public void updateDownloadsThePackageAndInstallsItWhenItsSignatureMatches() throws Exception {
        // The installed package and the downloaded archive carry the same signature, so the
        // install goes ahead. The downloaded file must then equal the resource package byte for
        // byte.
        installed().signatures = new Signature[]{new Signature("0a0b0c")};
        String apk = downloadedPackage(new Signature("0a0b0c"));
        acceptUpdateAndExpectInstall(start(), apk);
        assertArrayEquals(Files.readAllBytes(resourcePackage().toPath()), Files.readAllBytes(new File(apk).toPath()));
    }

    @Test
    public void updateRefusesAPackageWhoseSignatureDoesNotMatch() throws Exception {
        // The signatures differ, so clicking the dialog's 立即更新 button ends in the 安装包校验失败 toast
        // and no started activity.
        installed().signatures = new Signature[]{new Signature("0a0b0c")};
        downloadedPackage(new Signature("0d0e0f"));
        MainActivity activity = start();
        clickDialogButton("立即更新");
        settle();
        assertEquals("安装包校验失败", toast());
        assertEquals(null, nextStarted(activity));
    }

    /**
     * Returns the package manager shadow's live PackageInfo for this app, so changes made to it
     * are what the app reads.
     */
    private static PackageInfo installed() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name);
    }

    /** Where the update lands, with the archive info that the package manager reads from it. */
    private static String downloadedPackage(Signature signature) {
        // Archive info is keyed by the path picapp.apk under SdUtil.SDPath(). Its package name
        // matches the app's, so only the signature differs between the two update tests.
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.signatures = new Signature[]{signature};
        String apk = SdUtil.SDPath() + "/picapp.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk, archive);
        return apk;
    }

    /**
     * Reads the android_resource_apk path from the test_config.properties resource on the
     * classpath; that file is what the update download must contain.
     */
    private static File resourcePackage() throws Exception {
        Properties config = new Properties();
        config.load(MainActivityTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        return new File(config.getProperty("android_resource_apk"));
    }
}
