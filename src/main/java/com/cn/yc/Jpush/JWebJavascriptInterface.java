/*
 * Exposes three methods to page JavaScript, which JWebActivity registers under the name App. Two
 * of them open app screens through the stored Context with id and title extras, and one shows a
 * short toast.
 */
package com.cn.yc.Jpush;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cn.yc.act.ArcActivity;
import com.cn.yc.act.TagListActivity;

public class JWebJavascriptInterface
{
	private Context mContext;
	public JWebJavascriptInterface(Context c)
	{
		mContext = c;
	}
	
	/**
	 * Only methods marked with this annotation are callable from JavaScript on current Android
	 * versions.
	 */
	@JavascriptInterface
	public void goTagPage(final int tagid,final String tagName){
		Intent intent = new Intent(this.mContext,TagListActivity.class);
		intent.putExtra("tagid", tagid);
		intent.putExtra("tagname", tagName);
		mContext.startActivity(intent);
	}
	
	@JavascriptInterface
	public void showToast(String s){
		Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public void goArcPage(final int aid,final String title){
		Intent intent = new Intent(this.mContext,ArcActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("title", title);
		mContext.startActivity(intent);
	}
	
}
