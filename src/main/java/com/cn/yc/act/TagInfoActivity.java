/*
 * Shows a web page of all tags, filled with data fetched in the background. A worker calls
 * ApiClient for the tag list and the tag types, then posts INIT_TAG_DATA to the UI-thread handler,
 * which loads a bundled HTML page. The page reaches the fetched strings through the "App"
 * JavaScript bridge and can call loadOk, which posts WENVIEW_INIT_OK so the handler closes the
 * loading dialog. hasError, tagData and tagTypeData are written by the worker and read by the
 * handler and the bridge. goTagPage opens TagListActivity for the chosen tag.
 */
package com.cn.yc.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yc.Util.BdSspAdUtil;
import com.cn.yc.api.ApiClient;
import com.cn.yc.com.SlidingActivity;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;

import me.drakeet.materialdialog.MaterialDialog;

public class TagInfoActivity extends SlidingActivity {
    private WebView wb;
    /**
     * Message codes for mHandler; they must stay distinct because handleMessage tells the two
     * events apart only by msg.what.
     */
    private final int INIT_TAG_DATA = 1;
    private final int WENVIEW_INIT_OK = 2;
    private MaterialDialog materialDialog;
    private Handler mHandler;
    /**
     * Set by the worker when either fetch throws; from then on the bridge getters return "-1" and
     * the handler skips loading the page.
     */
    private boolean hasError = false;
    private String tagData, tagTypeData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag_info;
    }

    @Override
    public void initView() {
        RelativeLayout bdview = (RelativeLayout) findViewById(R.id.bd_ad_banner);
        BdSspAdUtil instance = new BdSspAdUtil();
        instance.showBannerAd(this, "2361083", bdview);
        wb = (WebView) findViewById(R.id.act_tag_info_wb);
        // Built in initView, so it is bound to the thread that runs initView; the worker and the
        // bridge post to it so that WebView and dialog calls happen there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == INIT_TAG_DATA) {
                    // The page is loaded only after the fetch has finished, so its calls to
                    // getAllTag and getTagType find the data ready. On error the page is never
                    // loaded; the loading dialog closes and the error is shown.
                    if (!hasError) {
                        wb.loadUrl("file:///android_asset/my/tagall.html");
                    } else {
                        materialDialog.dismiss();
                        showToast("数据获取出错");
                    }
                }else if (msg.what == WENVIEW_INIT_OK) {
                    // On error the dialog was already dismissed in the INIT_TAG_DATA branch, so it
                    // is not touched again here.
                    if (!hasError) {
                        materialDialog.dismiss();
                    }
                }
            }
        };
        // The bridge is registered here, before any loadUrl, so the page finds "App" as soon as it
        // runs.
        initWebView();
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        // Opened at start-up and closed by the WENVIEW_INIT_OK message, or by a failed fetch.
        materialDialog = new MaterialDialog(TagInfoActivity.this);
        LinearLayout linearLayout = new LinearLayout(TagInfoActivity.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(progressBar);
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setTextSize(20);
        textView.setTextColor(Color.rgb(57, 57, 57));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(textView);
        materialDialog.setContentView(linearLayout)
                .show();
    }

    @Override
    public void initData() {
        Runnable initRunable = new Runnable() {

            @Override
            public void run() {
                ApiClient apiClient = new ApiClient();
                try {
                    // The two fetches run in order; if allTag throws, tagType is never called and
                    // tagTypeData stays null, but hasError covers both.
                    tagData = apiClient.allTag(true);
                    tagTypeData = apiClient.tagType(true);
                } catch (Exception e) {
                    hasError = true;
                } finally {
                    Message message = new Message();
                    message.what = INIT_TAG_DATA;
                    mHandler.sendMessage(message);
                }
            }
        };
        // Runs the fetch on the AsyncUtil executor, off the UI thread, since ApiClient does
        // network work.
        AsyncUtil.singleService.submit(initRunable);
    }

    private void initWebView() {
        WebSettings setting = wb.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        wb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条在WebView内侧显示
        // Only the @JavascriptInterface methods of this object can be called from the page, under
        // the global name App.
        wb.addJavascriptInterface(new JavascriptObject(this), "App");
    }

    /**
     * Bridge object handed to the WebView; its methods read and signal the activity's fields.
     */
    public class JavascriptObject {
        private Context mContext;

        public JavascriptObject(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void goTagPage(int tagid, String tagName) {
            // The extras "tagid" and "tagname" are the keys TagListActivity.initView reads.
            Intent intent = new Intent(mContext, TagListActivity.class);
            intent.putExtra("tagid", tagid);
            intent.putExtra("tagname", tagName);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public String getTagType() {
            // "-1" is the failure marker the page receives instead of data.
            return hasError ? "-1" : tagTypeData;
        }

        @JavascriptInterface
        public String getAllTag() {
            return hasError ? "-1" : tagData;
        }

        @JavascriptInterface
        public void loadOk() {
            // Bridge calls arrive on a WebView background thread, so the dialog is closed by
            // posting to mHandler rather than directly.
            Message message = new Message();
            message.what = WENVIEW_INIT_OK;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void showToast(String s) {
            Toast.makeText(TagInfoActivity.this, s, Toast.LENGTH_SHORT).show();
        }
    }
}
