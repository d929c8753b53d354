/*
 * Tests the all-tags screen, a WebView that loads a bundled HTML page and pulls its data through a
 * JavaScript bridge registered as App. On success the page loads and the bridge returns the
 * backend's JSON for tag types and tags. The loading dialog stays up until loadOk is called, and
 * goTagPage opens the tag list. On failure no page loads, both getters answer -1, and the error
 * toast shows.
 */
package com.cn.yc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cn.yc.AppTestBase;
import com.picapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;

public class TagInfoActivityTest extends AppTestBase {

    @Test
    public void allTagsPageReadsTheBackendsJsonThroughTheAppBridge() throws Exception {
        TagInfoActivity activity = Robolectric.buildActivity(TagInfoActivity.class).setup().get();
        settle();
        WebView web = (WebView) activity.findViewById(R.id.act_tag_info_wb);
        assertEquals("file:///android_asset/my/tagall.html", shadowOf(web).getLastLoadedUrl());
        // The bundled page must itself call App.loadOk(), since that call is what closes the
        // loading dialog.
        try (InputStream page = activity.getAssets().open("my/tagall.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("App.loadOk()"));
        }
        TagInfoActivity.JavascriptObject app = (TagInfoActivity.JavascriptObject) shadowOf(web).getJavascriptInterface("App");
        // The getters return raw JSON text, so the test checks it by substring.
        assertTrue(app.getTagType().contains("\"typename\":\"风格\""));
        assertTrue(app.getAllTag().contains("{\"tagid\":8,\"tagname\":\"ROSI\",\"typeid\":1}"));
        assertTrue(dialogTexts().contains("加载中..."));

        app.loadOk();
        settle();
        assertTrue(dialogTexts().isEmpty());
        // goTagPage passes the id and name on as the tagid and tagname extras.
        app.goTagPage(8, "ROSI");
        Intent intent = nextStarted(activity);
        assertEquals(TagListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("tagid", 0));
        assertEquals("ROSI", intent.getStringExtra("tagname"));
    }

    @Test
    public void failedFetchLeavesThePageUnloadedAndAnswersMinusOne() throws Exception {
        // A one-element array lets the lambda hand the built activity out.
        TagInfoActivity[] activity = new TagInfoActivity[1];
        withBackendDown(() -> activity[0] = Robolectric.buildActivity(TagInfoActivity.class).setup().get());
        WebView web = (WebView) activity[0].findViewById(R.id.act_tag_info_wb);
        // After a failed fetch no URL is ever loaded into the WebView.
        assertNull(shadowOf(web).getLastLoadedUrl());
        TagInfoActivity.JavascriptObject app = (TagInfoActivity.JavascriptObject) shadowOf(web).getJavascriptInterface("App");
        assertEquals("-1", app.getTagType());
        assertEquals("-1", app.getAllTag());
        assertTrue(dialogTexts().isEmpty());
        assertEquals("数据获取出错", toast());
    }
}
