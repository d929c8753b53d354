/*
 * Shows a web page inside the app, taken from the "pageurl" key of the intent's "json" extra or
 * else the default page URL. initView shows a loading dialog, turns JavaScript on in the WebView,
 * attaches the App bridge only for the default page's host, and loads the page. AppWebViewClient
 * closes the dialog when loading ends and, on a main-frame error, offers a way back to
 * MainActivity.
 */
package com.cn.yc.Jpush;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.yc.act.MainActivity;
import com.cn.yc.com.ComActivity;
import com.picapp.activity.R;
import com.brinovio.util.LogUtil;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JWebActivity extends ComActivity
{
	private WebView webView;
	/**
	 * Fallback page when the extra is missing, empty, malformed or lacks pageurl; its host also
	 * decides which pages get the bridge.
	 */
	private final String DEFAULT_PAGE_URL = "http://m.picapp.example";
	private String pageUrl;
	private MaterialDialog materialDialog;
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_jweb;
	}

	@Override
	public void initView()
	{
		initLoadingDialog();
		
		String jsons = "";
		if(this.getIntent()!=null){
			jsons = this.getIntent().getStringExtra("json");
		}
		// An extra without pageurl, such as {}, also falls back through optString's default, as
		// does text that is not JSON.
		if(jsons==null || jsons.isEmpty()){
			pageUrl = DEFAULT_PAGE_URL;
		}else
		{
			try {
				 JSONObject  json = new JSONObject(jsons);
				 pageUrl = json.optString("pageurl", DEFAULT_PAGE_URL);
			} catch (JSONException e)
			{
				pageUrl = DEFAULT_PAGE_URL;
			}
		}
		LogUtil.v(pageUrl);
		
		findViewById(R.id.act_back_im).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent  it = new Intent(JWebActivity.this,MainActivity.class);
				startActivity(it);
				finish();
			}
		});
		
		webView = (WebView) findViewById(R.id.act_jweb_web);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The App bridge opens the app's screens, so only the app's own pages get it.
		if(Uri.parse(DEFAULT_PAGE_URL).getHost().equals(Uri.parse(pageUrl).getHost())){
			webView.addJavascriptInterface(new JWebJavascriptInterface(this), "App");
		}
		webView.setWebViewClient(new AppWebViewClient());
		LogUtil.v(pageUrl);
		webView.loadUrl(pageUrl);
	}

	@Override
	public void initData() 
	{
		
	}
	
	private void initLoadingDialog()
	{
		materialDialog = new MaterialDialog(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(progressBar);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setTextSize(20);
		textView.setTextColor(Color.rgb(57, 57, 57));
		textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(textView);
		materialDialog.setContentView(linearLayout).show();
	}
	
	/**
	 * Does the same as the back button: opens MainActivity and closes this screen.
	 */
	private void goHome()
	{
		Intent  it = new Intent(JWebActivity.this,MainActivity.class);
		startActivity(it);
		finish();
	}
	
	public class AppWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// Closes the loading dialog opened in initView once a page finishes.
			materialDialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error)
		{
			super.onReceivedError(view, request, error);
			// Errors from images, scripts or other subresources are ignored, so only a failed page
			// itself raises the dialog.
			if(!request.isForMainFrame()){
				return;
			}
			materialDialog.dismiss();
			// Confirming this dialog returns to MainActivity through goHome.
			final MaterialDialog  md = new MaterialDialog(JWebActivity.this);
			md.setMessage("迷路了~~").setPositiveButton("确定", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					md.dismiss();
					goHome();
				}
			}).show();
		}
	}
	
}
