/*
 * Shows one item, chosen by the intent's aid, as a pager of images with a read-progress bar, a
 * banner and an interstitial shown every few pages. It also offers a tag popup and a thumbnail
 * picker. initView reads title and aid from the current intent and wires the views, the handler
 * and the pager listener. initData fetches the item with ApiClient on a background executor, then
 * posts LOAD_ARC_SUCCESS; the handler fills the pager, starts TagService with the tags and closes
 * the loading dialog. The worker and handler share arcData and hasError. onNewIntent stores the
 * new intent and reruns both, so the same activity can switch items.
 */
package com.cn.yc.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.cn.yc.Bean.ArcBean;
import com.cn.yc.Bean.TagBean;
import com.cn.yc.Service.TagService;
import com.cn.yc.Util.BdSspAdUtil;
import com.cn.yc.Util.GuidUtil;
import com.cn.yc.adapter.ArcContAdapter;
import com.cn.yc.adapter.ArcSelectImgAdapter;
import com.cn.yc.api.ApiClient;
import com.cn.yc.com.ComActivity;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.RecyLoadScrollListener;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class ArcActivity extends ComActivity implements View.OnClickListener {
    /**
     * The `what` code the loader posts when a fetch ends, whether or not it succeeded.
     */
    private final int LOAD_ARC_SUCCESS = 1;
    /**
     * Taken from the aid extra, which defaults to 0; initData treats 0 as no item and skips the
     * fetch.
     */
    private int curAid;
    private String curTitle;
    /**
     * initView only falls back to getIntent() while this is null, so onNewIntent sets it first and
     * the rerun reads the new extras.
     */
    private Intent intent;
    /**
     * Written by the loader thread and read by the handler and both popups; it is not reassigned
     * when arcInfo throws.
     */
    private ArcBean arcData;
    private ImageView imNav, imTag;
    private MaterialDialog materialDialog;
    private Handler mHandler;
    private ViewPager vpCont;
    private ProgressBar progressBar;
    /**
     * Reset to false at the start of each fetch and set true if arcInfo throws; the handler checks
     * it before touching arcData.
     */
    private boolean hasError = false;
    private ArrayList<String> imgData;
    private ArcContAdapter arcContAdapter;
    private ArrayList<TagBean> tagData;
    private PopupWindow tagPopupWindow;
    /**
     * Updated by onPageSelected; the thumbnail picker opens with this index selected and scrolled
     * into view.
     */
    private int curShowImgPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_arc;
    }

    @Override
    public void initView() {
        RelativeLayout bdview = (RelativeLayout) findViewById(R.id.bd_ad_banner);
        new BdSspAdUtil().showBannerAd(this, "2361099", bdview);
        // The dialog opens here, and every path of initData closes it: the handler after a fetch
        // ends, or initData itself when aid is 0.
        initLoadingDialog();
        //显示引导
        View view = getWindow().getDecorView().findViewById(R.id.layout_warp);
        // The guide overlay is shown only when the layout holds a layout_warp view, and it is
        // attached to that view's parent.
        if (view != null) {
            ViewParent viewParent = view.getParent();
            GuidUtil guidUtil = new GuidUtil(this);
            guidUtil.showArc(viewParent);
        }

        if (intent == null) {
            intent = getIntent();
        }
        curTitle = intent.getStringExtra("title");
        curAid = intent.getIntExtra("aid", 0);
        findViewById(R.id.act_arc_back_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView arcTitle = (TextView) findViewById(R.id.act_arc_title);
        arcTitle.setText(curTitle);
        imNav = (ImageView) findViewById(R.id.act_arc_nav);
        // The picker lists imgData, which only the handler sets, after a successful load.
        imNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSelectImgPopWindows();
            }
        });
        imTag = (ImageView) findViewById(R.id.act_arc_tag_im);
        vpCont = (ViewPager) findViewById(R.id.act_arc_cont);
        progressBar = (ProgressBar) findViewById(R.id.act_read_progress);
        progressBar.setProgress(0);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_ARC_SUCCESS:
                        // The loader sends LOAD_ARC_SUCCESS even after an exception (from its
                        // finally block), so this flag is the only signal of failure.
                        if (!hasError) {
                            imgData = arcData.getImglist();
                            // initArcInfo runs only for a non-empty image list; with none, the
                            // pager gets no adapter and the tag icon gets no click listener.
                            if (imgData.size() > 0) {
                                initArcInfo();
                            }
                            //执行标签计数服务
                            runCountService(arcData.getTag());
                        } else {
                            showToast("数据获取出错");
                        }
                        // Reached for both outcomes, so the spinner never stays up after a fetch.
                        materialDialog.dismiss();

                    default:
                        break;
                }
            }
        };
        // initView runs again on each new intent; the previous listener and its interstitial go.
        vpCont.clearOnPageChangeListeners();
        vpCont.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Each listener owns one interstitial, created with it, so the rerun in onNewIntent
            // creates a fresh one along with the new listener.
            BdSspAdUtil bdSspAdUtil = new BdSspAdUtil();
            InterstitialAd interstitialAd = bdSspAdUtil.showArcInterstitialAd(ArcActivity.this, "2360670");

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curShowImgPosition = position;
                //设置进度条数据
                int cur = (int) ((position + 1) * 1.0f / (arcContAdapter.getCount() * 1.0f) * 100);
                progressBar.setProgress(cur);

                int adcount;
                // The interval comes from the item's adcount, with 5 used when the server sends 0.
                if (arcData.getAdcount() == 0) {
                    adcount = 5;
                } else {
                    adcount = arcData.getAdcount();
                }
                //插屏显示
                if ((position + 1) % adcount == 0 && (position + 1) != arcContAdapter.getCount()) {
                    // When no ad is ready, nothing is shown this time; only a load starts, for a
                    // later trigger.
                    if (interstitialAd.isAdReady()) {
                        interstitialAd.showAd(ArcActivity.this);
                        // Loading again right after showing prepares the next interstitial.
                        interstitialAd.loadAd();
                    } else {
                        interstitialAd.loadAd();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initData() {
        Runnable initArcDataRunable = new Runnable() {
            @Override
            public void run() {
                ApiClient apiClient = new ApiClient();
                // Cleared before every fetch, so an error from an earlier item does not carry over
                // into a rerun.
                hasError = false;
                try {
                    arcData = apiClient.arcInfo(curAid);
                } catch (Exception e) {
                    hasError = true;
                } finally {
                    Message message = new Message();
                    message.what = LOAD_ARC_SUCCESS;
                    mHandler.sendMessage(message);
                }
            }
        };
        // aid 0 means no item was given: nothing is fetched, the dialog is closed here and an
        // error toast is shown.
        if (curAid != 0) {
            AsyncUtil.singleService.submit(initArcDataRunable);
        } else {
            materialDialog.dismiss();
            showToast("数据出错");
        }
    }

    /**
     * Builds and opens the loading dialog (spinner plus text); it is dismissed once the load ends.
     */
    private void initLoadingDialog() {
        materialDialog = new MaterialDialog(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //progressbar
        ProgressBar progressBar = new ProgressBar(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        linearLayout.addView(progressBar);
        //textview
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setTextSize(20);
        textView.setTextColor(Color.rgb(57, 57, 57));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(textView);

        materialDialog.setContentView(linearLayout).show();
    }

    private void initArcInfo() {
        // The tag icon becomes clickable only here, after images have loaded, because its popup
        // reads arcData's tag list.
        arcContAdapter = new ArcContAdapter(curAid, imgData, arcData.getTj(), this);
        vpCont.setAdapter(arcContAdapter);
        imTag.setOnClickListener(this);
    }

    private void initTagPopWindow() {
        //布局
        GridLayout gridLayout = new GridLayout(this);
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Three columns, and each cell is a third of the display width, so 7 tags fill rows of 3,
        // 3 and 1.
        gridLayout.setColumnCount(3);
        //添加tag
        tagData = arcData.getTag();
        LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.gravity = Gravity.CENTER;
        for (TagBean tagRow : tagData) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(tagLayoutParams);
            textView.setPadding(12, 12, 12, 12);
            // The TagBean is stored on the view, so the click handler reads its id and name back
            // from the clicked view.
            textView.setTag(tagRow);
            textView.setTextColor(Color.rgb(255, 255, 255));
            textView.setTextSize(19);
            textView.setText(tagRow.getTagname());
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagBean tag = (TagBean) v.getTag();
                    // Opens TagListActivity for the tapped tag, passing its tagid and tagname
                    // extras.
                    Intent intent = new Intent(ArcActivity.this, TagListActivity.class);
                    intent.putExtra("tagid", tag.getTagid());
                    intent.putExtra("tagname", tag.getTagname());
                    startActivity(intent);
                }
            });
            gridLayout.addView(textView);
        }
        // The last argument makes the popup focusable; it is anchored below the tag icon.
        tagPopupWindow = new PopupWindow(gridLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tagPopupWindow.setTouchable(true);
        tagPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to normal handling instead of consuming
                // it.
                return false;
            }
        });
        tagPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_popupwindow));
        tagPopupWindow.showAsDropDown(imTag);
    }

    private void initSelectImgPopWindows() {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setPadding(0, 2, 0, 2);
        recyclerView.setBackgroundResource(R.drawable.tag_popupwindow);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyLoadScrollListener(this, true, true));
        ArcSelectImgAdapter arcSelectImgAdapter = new ArcSelectImgAdapter(imgData, this);
        arcSelectImgAdapter.setOnSelectImagesLisent(new ArcSelectImgAdapter.OnSelectImagesLisent() {
            @Override
            public void OnSelectImages(int cur) {
                if (vpCont != null) {
                    vpCont.setCurrentItem(cur);
                }
            }
        });
        arcSelectImgAdapter.setCurSelect(curShowImgPosition);
        recyclerView.setAdapter(arcSelectImgAdapter);
        //当前选择图片大于总数
        if (curShowImgPosition > arcSelectImgAdapter.getItemCount()) {
            recyclerView.scrollToPosition(arcSelectImgAdapter.getItemCount() - 1);
        } else if (curShowImgPosition > 3) {
            recyclerView.scrollToPosition(curShowImgPosition - 2);
        } else {
            recyclerView.scrollToPosition(curShowImgPosition);
        }
        // The height is the adapter's max height plus 6, which is more than the 2 top and 2 bottom
        // padding set above.
        PopupWindow selectImagePopupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, arcSelectImgAdapter.getMaxHeight() + 6, true);
        selectImagePopupWindow.setTouchable(true);
        selectImagePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        selectImagePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_popupwindow));
        selectImagePopupWindow.showAsDropDown(imTag);
    }

    @Override
    public void onClick(View v) {
        // Only the tag icon is routed here, and initArcInfo registers it only after a successful
        // load.
        switch (v.getId()) {
            case R.id.act_arc_tag_im:
                initTagPopWindow();
                break;
        }
    }

    private void runCountService(ArrayList<TagBean> contData) {
        // Tag ids and names go out as two parallel arrays in the same order, so tagid[i] and
        // tagname[i] describe one tag; nothing starts for an empty list.
        int len = contData.size();
        if (len > 0) {
            int tid[] = new int[len];
            String name[] = new String[len];
            for (int i = 0; i < len; i++) {
                tid[i] = contData.get(i).getTagid();
                name[i] = contData.get(i).getTagname();
            }
            Intent intent = new Intent(ArcActivity.this, TagService.class);
            intent.putExtra("tagid", tid);
            intent.putExtra("tagname", name);
            startService(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each call builds a new loading dialog, handler and pager listener, then fetches the aid
        // from the new intent.
        super.onNewIntent(intent);
        this.intent = intent;
        initView();
        initData();
    }
}
