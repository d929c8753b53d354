/*
 * Builds the settings screen in code as rows added to act_set_row_warp. One row opens
 * AlbumActivity, and another shows the installed versionName and checks for updates through
 * ApiClient.nestVersion on AsyncUtil.singleService. Workers report back through handler: a version
 * result goes to nestVersion, which compares version codes and offers an update dialog, and
 * confirming it runs downApp, which downloads the APK with progress messages and opens the
 * installer. The rows depend on the layout params and screenW that initView sets, which is why
 * initSetting is called at the end of initView. downProgressBar is shared between downApp, which
 * creates it, and handler, which updates it.
 */
package com.cn.yc.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.yc.Bean.VersionBean;
import com.cn.yc.Util.OkHttpUtil;
import com.cn.yc.api.ApiClient;
import com.cn.yc.com.ComActivity;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.DensityUtil;
import com.brinovio.util.FileUtil;
import com.brinovio.util.SdUtil;

import java.io.File;
import java.io.IOException;

import me.drakeet.materialdialog.MaterialDialog;

public class SettingActivity extends ComActivity {

    /**
     * Dispatches on the what codes that the version-check and download Runnables post.
     */
    private Handler handler;

    /**
     * tvLayoutParams and linLayoutParams are shared by every row. They are created in initView
     * before initSetting adds any rows.
     */
    private LinearLayout.LayoutParams tvLayoutParams,linLayoutParams;
    private LinearLayout warp;
    /**
     * screenW is the default display width in pixels. It splits the two-text rows into halves.
     */
    private int screenW;
    /**
     * downApp creates this each time it runs. DOWN_PROGRESS updates therefore go to the bar of the
     * most recent download dialog.
     */
    private ProgressBar downProgressBar;

    private final int CHECK_VERSION=1,DOWN_PROGRESS=2,DOWN_SUCCESS=3,HTTP_ERROR=4;
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
    @Override
    public void initView() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case CHECK_VERSION://检查更新
                        // arg1 1 means nestVersion returned a bean and arg1 2 means it threw.
                        // Whether that bean is actually newer is decided later, in nestVersion.
                        if(msg.arg1==1){
                            VersionBean versionBean = (VersionBean)msg.obj;
                            nestVersion(versionBean);
                        }else{
                            showToast("未检测到新版本~");
                        }
                        break;
                    case DOWN_PROGRESS://更新进度
                        // Values outside 0..100 are dropped. For example, -1 or 150 leaves the bar
                        // as it was.
                        if(msg.arg1<=100&&msg.arg1>=0){
                            downProgressBar.setProgress(msg.arg1);
                        }
                        break;
                    case HTTP_ERROR:
                        showToast(msg.obj.toString());
                        break;
                }
            }
        };

        findViewById(R.id.act_arc_back_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        warp = (LinearLayout) findViewById(R.id.act_set_row_warp);
        tvLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        linLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayoutParams.gravity= Gravity.CENTER;

        WindowManager wm = this.getWindowManager();
        screenW = wm.getDefaultDisplay().getWidth();
        // This runs last because both addSettingMenu variants read the params and screenW set just
        // above.
        initSetting();
    }
    private void initSetting(){
        addSettingMenu("我的下载", new OnMenuRowClick() {
            @Override
            public void onMenuRowClick(View view) {
                Intent intent = new Intent(SettingActivity.this,AlbumActivity.class);
                startActivity(intent);
            }
        });
        PackageManager pm = getPackageManager();
        // This text is shown if the package lookup throws NameNotFoundException.
        String versionName = "未知";
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        addSettingMenu("检测更新", versionName, new OnMenuRowClick() {
            @Override
            public void onMenuRowClick(View view) {
                // The Runnable posts exactly one CHECK_VERSION message, whether or not the request
                // succeeds.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ApiClient apiClient = new ApiClient();
                        Message message = new Message();
                        message.what=CHECK_VERSION;
                        try {
                            VersionBean versionBean= apiClient.nestVersion();
                            message.arg1=1;
                            message.obj=versionBean;
                        } catch (Exception e) {
                            // Any exception, network failures included, ends in the "no new
                            // version" toast rather than HTTP_ERROR.
                            message.arg1=2;
                        }
                        handler.sendMessage(message);
                    }
                };
                AsyncUtil.singleService.submit(runnable);
            }
        });
    }
    @Override
    public void initData() {

    }

    /**
     * Builds a single-title row. The whole row is clickable only when a callback is given, and its
     * left padding is 8 scaled by DensityUtil.dip2px while the other sides use raw pixels.
     */
    private void addSettingMenu(final String menuTitle, final OnMenuRowClick onMenuRowClick){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linLayoutParams);
        linearLayout.setBackgroundResource(R.drawable.border_bottom_setting_row);
        int padding = DensityUtil.dip2px(SettingActivity.this,8);
        linearLayout.setPadding(padding,20,30,20);
        if(onMenuRowClick!=null){
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuRowClick.onMenuRowClick(v);
                }
            });
        }

        TextView textView=new TextView(this);
        textView.setLayoutParams(tvLayoutParams);
        textView.setText(menuTitle);
        textView.setTextSize(20);
        textView.setTextColor(Color.rgb(102, 102, 102));
        textView.setGravity(Gravity.LEFT);
        linearLayout.addView(textView);

        warp.addView(linearLayout);
    }
    /**
     * Builds a two-text row, with the title on the left in grey and the subtitle on the right in
     * orange. Both use the same padding rules as the single-title row.
     */
    private void addSettingMenu(final String menuTitle, final String subTitle,final OnMenuRowClick onMenuRowClick){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linLayoutParams);
        linearLayout.setBackgroundResource(R.drawable.border_bottom_setting_row);
        int padding = DensityUtil.dip2px(SettingActivity.this,8);
        linearLayout.setPadding(padding,20,padding,20);
        if(onMenuRowClick!=null){
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuRowClick.onMenuRowClick(v);
                }
            });
        }

        TextView textView=new TextView(this);
        // Each half gets screenW/2-40 pixels. For example, a 1080 px screen gives 500 px per text,
        // 1000 px in all, which leaves 80 px for the row's side padding.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(screenW/2-40,LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(titleLayoutParams);
        textView.setText(menuTitle);
        textView.setTextSize(20);
        textView.setTextColor(Color.rgb(102, 102, 102));
        textView.setGravity(Gravity.LEFT);
        linearLayout.addView(textView);

        TextView subTv = new TextView(this);
        LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(screenW/2-40,LinearLayout.LayoutParams.WRAP_CONTENT);
        subTv.setLayoutParams(subLayoutParams);
        subTv.setText(subTitle);
        subTv.setTextSize(16);
        subTv.setTextColor(Color.rgb(236, 120, 26));
        subTv.setGravity(Gravity.RIGHT);
        linearLayout.addView(subTv);

        warp.addView(linearLayout);
    }
    public interface OnMenuRowClick{
        void onMenuRowClick(View view);
    }
    /**
     * Only a server versionCode strictly greater than the installed one opens the dialog. For
     * example, server 5 against installed 5 shows the up-to-date toast.
     */
    private void nestVersion(final VersionBean versionBean){
        final PackageManager pm = getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            final int versionCode = pinfo.versionCode;
            final String versionName = pinfo.versionName;
            if(versionBean.getVersioncode()>versionCode){
                final MaterialDialog materialDialog = new MaterialDialog(this);
                materialDialog.setMessage("发现新版本").setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        // The prompt is dismissed first, so the download dialog that downApp shows
                        // takes its place.
                        downApp(versionBean.getPath());
                    }
                }).setNegativeButton("暂不更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }).show();
            }else{
                showToast("版本已最新，无需更新");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package is treated as already up to date.
            showToast("版本已最新，无需更新");
        }
    }
    /**
     * Shows a dialog holding a 0..100 progress bar, then submits the download. Progress below 100
     * travels through handler, and reaching 100 closes the dialog and opens the saved file as an
     * APK.
     */
    private void downApp(final String url){
        final MaterialDialog materialDialog = new MaterialDialog(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(this);
        textView.setText("正在下载...");
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(18);
        textView.setTextColor(Color.rgb(73, 73, 73));
        linearLayout.addView(textView);

        // The horizontal style with max 100 matches the percent values the download callback
        // reports. The bar is stored in the field so handler can reach it.
        downProgressBar = new ProgressBar(this,null, android.R.attr.progressBarStyleHorizontal);
        downProgressBar.setMax(100);
        downProgressBar.setProgress(0);
        downProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,20));
        linearLayout.addView(downProgressBar);
        materialDialog.setContentView(linearLayout).show();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                OkHttpUtil okHttpUtil =OkHttpUtil.getInstance();
                // The APK is saved directly under the external SD path, falling back to the
                // primary SD path when that returns null. Its name comes from fileNameForUrl(url).
                String saveDir = SdUtil.extSDCardPath();
                if(saveDir==null){
                    saveDir= SdUtil.SDPath();
                }
                final String saveFile =FileUtil.fileNameForUrl(url);
                final String apkPath=saveDir + "/" + saveFile;
                try {
                    okHttpUtil.downFile(url, apkPath, new OkHttpUtil.OnDownProgress() {
                        @Override
                        public void onDownProgress(int cur) {
                            // Values below 100 are posted as DOWN_PROGRESS. At 100 or above, the
                            // dialog dismissal and the installer launch run inside the callback
                            // itself, not through handler.
                            if(cur<100){
                                Message message = new Message();
                                message.what=DOWN_PROGRESS;
                                message.arg1=cur;
                                handler.sendMessage(message);
                            }else{
                                materialDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The file URI together with the package-archive MIME type makes
                                // ACTION_VIEW open the saved APK for installation.
                                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                                startActivity(intent);
                            }
                        }
                    });
                } catch (IOException e) {
                    // On IOException the progress dialog is closed and an HTTP_ERROR message
                    // carries the toast text.
                    materialDialog.dismiss();
                    Message message = new Message();
                    message.what=HTTP_ERROR;
                    message.obj="网络连接出错";
                    handler.sendMessage(message);
                }
            }
        };
        // The download goes to the same executor that the version check uses.
        AsyncUtil.singleService.submit(runnable);
    }
}
