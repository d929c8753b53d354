/*
 * Shows one article as pages in a ViewPager, with a tag popup and a return to MainActivity on
 * back. initView reads aid and title from the intent's "json" extra, opens a loading dialog and
 * creates the Handler. initData then fetches the article through ApiClient on
 * AsyncUtil.singleService and posts LOAD_ARC_SUCCESS to that handler, which fills the pager.
 * arcData and hasError carry the worker's result to the main thread, and initData needs initView
 * to have run first.
 */
package com.cn.yc.Jpush;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.yc.Bean.ArcBean;
import com.cn.yc.Bean.TagBean;
import com.cn.yc.act.MainActivity;
import com.cn.yc.act.TagListActivity;
import com.cn.yc.adapter.ArcContAdapter;
import com.cn.yc.api.ApiClient;
import com.cn.yc.com.ComActivity;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.LogUtil;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章和推荐列表
 */
public class JArcActivity extends ComActivity implements View.OnClickListener
{
	/**
	 * 0 means no usable id; initData then shows the lost-document dialog instead of fetching.
	 */
	private int curAid;
	private String curTitle;
	private ImageView imTag;
	private ViewPager vpCont;
	private MaterialDialog materialDialog;
	private ArcBean arcData;
	private ArrayList<String> imgData;
	private ArrayList<TagBean> tagData;
	private ArcContAdapter arcContAdapter;
	private Handler mHandler;
	/**
	 * Sent after success and failure alike; hasError tells them apart.
	 */
	private final int LOAD_ARC_SUCCESS =1;
	private  PopupWindow tagPopupWindow;
	@Override
	public int getLayoutId() 
	{
		return R.layout.activity_arc;
	}

	@Override
	public void initView() 
	{
		initLoadingDialog();
		String jsons = this.getIntent().getStringExtra("json");
		if(jsons == null || jsons.isEmpty()){
			curTitle = "标题迷路了~";
			curAid = 0;
		}else{
			try {
				JSONObject json = new JSONObject(jsons);
				// optInt yields 0 when aid is absent, so {"title":"x"} leads to the error dialog
				// in initData; malformed JSON also leaves curAid at its default 0.
				curAid = json.optInt("aid");
				curTitle = json.optString("title","标题迷路了~");
			} catch (JSONException e) {
				LogUtil.v("json JSONException");
			}
		}
		findViewById(R.id.act_arc_back_im).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		((TextView)findViewById(R.id.act_arc_title)).setText(curTitle);
		
		imTag = (ImageView) findViewById(R.id.act_arc_tag_im);
		vpCont = (ViewPager) findViewById(R.id.act_arc_cont);
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// Dismisses the loading dialog either way, but fills the pager only when the fetch
				// succeeded and returned at least one image.
				case LOAD_ARC_SUCCESS:
					if(!JArcActivity.this.hasError){
						imgData = arcData.getImglist();
						if(imgData.size()>0)
						{
							initArcInfo();
						}
					}else{
						showToast("数据获取出错");
					}
					materialDialog.dismiss();	
				break;
				}
			}
		};
		
	}
	/**
	 * Set on the worker thread when arcInfo throws.
	 */
	private boolean hasError = false;
	
	@Override
	public void initData() 
	{
		Runnable initArcDataRunable =new Runnable()
		{
			@Override
			public void run()
			{
				ApiClient apiClient = new ApiClient();
				try {
					arcData = apiClient.arcInfo(curAid);
				} catch (Exception e) 
				{
					hasError = true;
				}
				Message message = new Message();
				message.what = LOAD_ARC_SUCCESS;
				mHandler.sendMessage(message);
			}
		};
		// With aid 0 nothing is fetched: the loading dialog closes at once and a message dialog
		// reports the lost document.
		if(curAid !=0 ){
			AsyncUtil.singleService.submit(initArcDataRunable);
		}else{
			materialDialog.dismiss();
			final MaterialDialog materialDialogError = new MaterialDialog(this);
			materialDialogError.setMessage("文档内容丢失了~~~").setPositiveButton("确定",new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					materialDialogError.dismiss();
				}
			}).show();
		}
	}
	
	/**
	 * 初始化窗口
	 */
	private void initLoadingDialog()
	{
		// Shown immediately; the handler or the aid-0 branch in initData dismisses it.
		materialDialog = new MaterialDialog(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ProgressBar progressBar = new ProgressBar(this);
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		plp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		progressBar.setLayoutParams(plp);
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
	 * 具体初始化
	 */
	private void initArcInfo()
	{
		// The pager pages come from the image list and the tj list; the tag button gets its
		// listener only here, so it does nothing until a load succeeds.
		arcContAdapter = new ArcContAdapter(curAid,imgData,this.arcData.getTj(),this);
		vpCont.setAdapter(arcContAdapter);
		imTag.setOnClickListener(this);
	}
	
	/**
	 * 标签弹窗
	 */
	private void initTagPopWindow() 
	{
		// Builds a fresh popup on each tag-button click, with one white text row per TagBean in
		// arcData's tag list.
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tagData = arcData.getTag();
		LinearLayout.LayoutParams taglp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		taglp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		for (TagBean tagRow : tagData)
		{
			TextView textView = new TextView(this);
			textView.setLayoutParams(taglp);
			textView.setPadding(12, 8, 12, 8);
			// The row keeps its TagBean as the view tag, so the click listener can read the id and
			// name back.
			textView.setTag(tagRow);
			textView.setTextColor(Color.rgb(255, 255, 255));
			textView.setTextSize(18);
			textView.setText(tagRow.getTagname());
			textView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the tag list with tagid and tagname extras.
					TagBean tag = (TagBean) v.getTag();
					Intent intent = new Intent(JArcActivity.this,TagListActivity.class);
					intent.putExtra("tagid", tag.getTagid());
					intent.putExtra("tagname",tag.getTagname());
					JArcActivity.this.startActivity(intent);
				}
			});
			linearLayout.addView(textView);
		}
		
		// The last argument makes the popup focusable, and the interceptor returning false lets
		// touches reach the rows.
		tagPopupWindow = new PopupWindow(linearLayout,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		tagPopupWindow.setTouchable(true);
		tagPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		tagPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_popupwindow));
		
		tagPopupWindow.showAsDropDown(imTag);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.act_arc_tag_im:
			initTagPopWindow();
			
			break;
		}
	}
	/**
	 * After the default back handling finishes this screen, MainActivity is started so back lands
	 * on the main screen.
	 */
	public  void onBackPressed(){
    	super.onBackPressed();
    	Intent  it = new Intent(JArcActivity.this,MainActivity.class);
    	startActivity(it);
    }

}
