/*
 * Drives the two screens opened from push messages, each of which reads a JSON string from its
 * "json" extra. JArcActivity is checked for showing the album, going home on back, and the dialog
 * or toast it shows when the JSON is missing or loading fails. JWebActivity is checked for the URL
 * it loads, a default page on bad JSON, and the App JavaScript bridge that starts the album and
 * tag screens. A page on another host must get no bridge.
 */
package com.cn.yc.Jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.yc.AppTestBase;
import com.cn.yc.act.ArcActivity;
import com.cn.yc.act.MainActivity;
import com.cn.yc.act.TagListActivity;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

public class PushedScreensTest extends AppTestBase {

    /**
     * Builds the launch intent a push would send, with the payload under the "json" extra.
     */
    private static Intent pushed(Class<?> screen, String json) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("json", json);
    }

    @Test
    public void pushedAlbumShowsTheAlbumAndGoesBackHome() throws Exception {
        JArcActivity activity = Robolectric.buildActivity(JArcActivity.class,
                pushed(JArcActivity.class, "{\"aid\":3,\"title\":\"城市夜色 3\"}")).setup().get();
        settle();
        assertEquals("城市夜色 3", ((TextView) activity.findViewById(R.id.act_arc_title)).getText().toString());
        assertEquals(8, ((ViewPager) activity.findViewById(R.id.act_arc_cont)).getAdapter().getCount());
        // A successful load must leave no dialog open.
        assertTrue(dialogTexts().isEmpty());
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void pushedAlbumWithoutJsonSaysItIsLost() throws Exception {
        // An intent with no "json" extra at all, unlike the bad-JSON case of the web screen.
        Robolectric.buildActivity(JArcActivity.class, new Intent(RuntimeEnvironment.getApplication(), JArcActivity.class)).setup();
        settle();
        assertTrue(dialogTexts().contains("文档内容丢失了~~~"));
    }

    @Test
    public void pushedAlbumThatFailsToLoadSaysSo() throws Exception {
        // The screen starts while requests go to a closed port, so loading fails, and the failure
        // must show as a toast rather than a dialog.
        withBackendDown(() -> Robolectric.buildActivity(JArcActivity.class, pushed(JArcActivity.class, "{\"aid\":3}")).setup());
        assertTrue(dialogTexts().isEmpty());
        assertEquals("数据获取出错", toast());
    }

    @Test
    public void pushedPageLoadsItsUrlAndItsBridgeOpensScreens() throws Exception {
        JWebActivity activity = Robolectric.buildActivity(JWebActivity.class,
                pushed(JWebActivity.class, "{\"pageurl\":\"http://m.picapp.example/event.html\"}")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.act_jweb_web);
        assertEquals("http://m.picapp.example/event.html", shadowOf(web).getLastLoadedUrl());
        // The bridge object registered under the name App, whose methods the page would call from
        // JavaScript.
        JWebJavascriptInterface app = (JWebJavascriptInterface) shadowOf(web).getJavascriptInterface("App");

        app.goArcPage(5, "复古胶片 5");
        Intent intent = nextStarted(activity);
        assertEquals(ArcActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("aid", 0));
        assertEquals("复古胶片 5", intent.getStringExtra("title"));
        app.goTagPage(21, "海边");
        intent = nextStarted(activity);
        assertEquals(TagListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, intent.getIntExtra("tagid", 0));

        // The back image likewise starts MainActivity and also finishes this screen.
        activity.findViewById(R.id.act_back_im).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushedPageWithBadJsonLoadsTheDefaultPage() {
        // JSON that can't be parsed falls back to the default page address.
        JWebActivity activity = Robolectric.buildActivity(JWebActivity.class, pushed(JWebActivity.class, "{oops")).setup().get();
        assertEquals("http://m.picapp.example", shadowOf((WebView) activity.findViewById(R.id.act_jweb_web)).getLastLoadedUrl());
    }

    @Test
    public void pushedPageOfAnotherHostGetsNoBridgeAndAFailedImageKeepsThePage() {
        JWebActivity activity = Robolectric.buildActivity(JWebActivity.class,
                pushed(JWebActivity.class, "{\"pageurl\":\"http://elsewhere.example/\"}")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.act_jweb_web);
        assertEquals("http://elsewhere.example/", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("App"));

        // A dynamic proxy answers false to every WebResourceRequest method, so the error is not
        // for the main frame, as with a failed image.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        // An error of that kind must neither show the error dialog nor close the screen.
        assertFalse(dialogTexts().contains("迷路了~~"));
        assertFalse(activity.isFinishing());
    }
}
