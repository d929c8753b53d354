/*
 * Checks a server for a newer app build, then downloads and opens it for install if the user
 * agrees. goCheck creates the Handler and calls checkVersion, which fetches the version info on
 * AsyncUtil.singleService and posts the result back. nestVersion compares that code with the
 * installed versionCode and offers the update. downApp shows a progress dialog, downloads the
 * package to external storage, posts progress through the Handler, checks the package name and
 * signatures with isSignedLikeInstalled, and starts the installer. The handler, progress bar and
 * download dialog are shared fields, so goCheck must be called first, on a thread that has a
 * Looper.
 */
package com.cn.yc.Util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yc.Bean.VersionBean;
import com.cn.yc.api.ApiClient;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.FileUtil;
import com.brinovio.util.LogUtil;
import com.brinovio.util.SdUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import me.drakeet.materialdialog.MaterialDialog;

//app版本更新工具类
public class AppVersionUtil {

    private Context context;
    /**
     * Handler message codes: 1 is the version check result, DOWN_PROGRESS carries a percent in
     * arg1, and HTTP_ERROR carries text in obj for a toast.
     */
    private final int DOWN_PROGRESS=2;
    private final int HTTP_ERROR=3;

    /**
     * Created in goCheck on the calling thread; the background tasks post to it, and handleMessage
     * runs back on that thread.
     */
    private Handler handler;
    private ProgressBar downProgressBar;
    /**
     * The download progress dialog, closed on error or when install starts; the update prompt in
     * nestVersion uses a local variable of the same name instead.
     */
    private MaterialDialog materialDialog;



    public AppVersionUtil(Context context){
        this.context=context;
    }

    /**
     * 更新验证检测
     */
    public void goCheck(){

        //处理版本检查、下载进度和错误消息
        handler =new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // For what 1, an arg1 of 1 means the fetch succeeded and obj holds the
                // VersionBean; an arg1 of 2 means it failed, and nothing happens.
                switch (msg.what){
                    case 1:
                        if(msg.arg1==1){
                            nestVersion((VersionBean)msg.obj);
                        }
                        break;
                    case DOWN_PROGRESS:
                        //下载进度
                        if(msg.arg1<=100&&msg.arg1>=0) {
                            // Reached only for percents from 0 to 100.
                            downProgressBar.setProgress(msg.arg1);
                        }
                        break;
                    case HTTP_ERROR:
                        // Closes the download dialog first, then shows the error text.
                        materialDialog.dismiss();
                        Toast.makeText(context,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // The handler must exist before this call, because the queued task posts to it.
        checkVersion();

    }

    /**
     * 执行更新检查动作
     */
    private void checkVersion(){
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                ApiClient apiClient=new ApiClient();
                // arg1 starts at 0 and is set to 1 on success or 2 on any exception, so the
                // handler acts only on a successful fetch.
                Message message=new Message();
                message.what=1;
                try {
                    VersionBean versionBean=apiClient.nestVersion();
                    message.arg1=1;
                    message.obj=versionBean;
                }catch (Exception e){
                    message.arg1=2;
                }
                handler.sendMessage(message);

            }
        };
        //启动线程
        AsyncUtil.singleService.submit(runnable);
    }


    /**
     * 程序内部 版本更新检测
     * @param versionBean
     */
    private void  nestVersion(final VersionBean versionBean){

        PackageManager packageManager = context.getPackageManager();
        try{
            // Reads the installed versionCode. The update is offered only when the server's code
            // is strictly greater: 12 against an installed 11 prompts, but 11 against 11 does not.
            PackageInfo packageInfo=packageManager.
                    getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int versionCode=packageInfo.versionCode;
            String versionName=packageInfo.versionName;
            if(versionBean.getVersioncode()>versionCode){
               final MaterialDialog materialDialog=new MaterialDialog(context);
                materialDialog.setMessage("发现新版本")
                        .setPositiveButton("立即更新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                                //开始下载安装
                                downApp(versionBean.getPath());
                            }
                        })
                        .setNegativeButton("暂不更新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        }).show();

            }

        }catch (PackageManager.NameNotFoundException e){

        }
    }

    /**
     * 下载更新
     */
    private void downApp( final String url){

        // Builds the dialog in code: a vertical layout holding a label and a horizontal bar that
        // runs from 0 to 100 and is 20 pixels high.
        materialDialog=new MaterialDialog(context);
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView=new TextView(context);
        textView.setText("正在下载...");
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(18);
        textView.setTextColor(Color.rgb(73,73,73));
        linearLayout.addView(textView);

        downProgressBar=new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
        downProgressBar.setMax(100);
        downProgressBar.setProgress(0);
        downProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,20));
        linearLayout.addView(downProgressBar);
        materialDialog.setContentView(linearLayout).show();

        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                OkHttpUtil httpUtil=OkHttpUtil.getInstance();
                // Uses the external SD card path, or SdUtil.SDPath when that returns null; the
                // file name comes from the URL.
                String savedir= SdUtil.extSDCardPath();
                if(savedir==null){
                    savedir=SdUtil.SDPath();
                }
                String saveFile= FileUtil.fileNameForUrl(url);
                final String apkPath=savedir+"/"+saveFile;
                try {
                    httpUtil.downFile(url, apkPath, new OkHttpUtil.OnDownProgress() {
                        @Override
                        public void onDownProgress(int cur) {
                            // Values below 100 are posted as progress; a value of 100 means the
                            // download is complete, and installation is attempted.
                            if(cur<100){
                                Message message=new Message();
                                message.what=DOWN_PROGRESS;
                                message.arg1=cur;
                                handler.sendMessage(message);
                            }else {
                                //下载安装
                                if(!isSignedLikeInstalled(apkPath)){
                                    Message message=new Message();
                                    message.what=HTTP_ERROR;
                                    message.obj="安装包校验失败";
                                    handler.sendMessage(message);
                                    return;
                                }
                                materialDialog.dismiss();
                                // Passes the saved file to the system installer through a file URI
                                // with the package archive MIME type.
                                Intent installIntent=new Intent(Intent.ACTION_VIEW);
                                installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                                context.startActivity(installIntent);
                            }
                        }
                    });

                }catch (IOException e){
                    LogUtil.v("ssss");
                    // A network failure reaches the user through the same HTTP_ERROR path.
                    Message message=new Message();
                    message.what=HTTP_ERROR;
                    message.obj="网络连接出错";
                    handler.sendMessage(message);
                }

            }
        };

        AsyncUtil.singleService.submit(runnable);

    }

    /**
     * 安装包与当前应用的包名和签名是否一致
     */
    private boolean isSignedLikeInstalled(String apkPath){
        PackageManager packageManager=context.getPackageManager();
        // Reads the archive's package info with signatures; a null result, missing signatures or a
        // different package name fails at once.
        PackageInfo archiveInfo=packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if(archiveInfo==null||archiveInfo.signatures==null||!context.getPackageName().equals(archiveInfo.packageName)){
            return false;
        }
        try{
            PackageInfo installedInfo=packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same number of signatures, in the same order, each one
            // equal.
            return installedInfo.signatures!=null&&Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }
}
