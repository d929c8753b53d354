/*
 * Shows one large image whose URL, list position, count and article id arrive as intent extras,
 * and saves that image to storage when the download icon is tapped. initView reads the extras and
 * builds a Handler and a download Runnable, and initData then loads the image and wires the icon
 * to submit that Runnable to AsyncUtil.singleService. The Runnable works off the UI thread and
 * ends by posting a single Message. The Handler turns that Message's what code into a toast, so
 * the worker never touches views.
 */
package com.cn.yc.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yc.Util.ImageUtil;
import com.cn.yc.Util.OkHttpUtil;
import com.cn.yc.com.ComActivity;
import com.cn.yc.com.YApp;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.FileUtil;
import com.brinovio.util.SdUtil;
import com.brinovio.widget.ScaleImageView;

import java.io.IOException;

public class PicActionActivity extends ComActivity {

    private ScaleImageView im;
    private TextView tvTitle;
    private ImageView imBack,imDown;

    /**
     * position and countNum are stored one higher than their extras, for display only. aid becomes
     * the file-name prefix, so the same URL saved from different articles lands in separate files.
     */
    private int position,countNum,aid;//初始图片位置,文章id
    private String picUrl;//大图Url

    private Handler handler;
    private Runnable downFileRunnable;
    private final int SUCCESS_DOWN=1,ERROR_DOWN=2,NOT_WRITE=3,IMG_DOWNED=4,HTTP_ERROR=5;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_action;
    }

    @Override
    public void initView() {
        position = getIntent().getIntExtra("position",0);
        // Example: extras position 0 and countNum 4 give the title "(1/5)".
        position+=1;
        countNum = getIntent().getIntExtra("countNum", 0);
        countNum+=1;
        picUrl = getIntent().getStringExtra("url");
        aid = getIntent().getIntExtra("aid", 0);

        im = (ScaleImageView) findViewById(R.id.act_pic_action_im);

        imDown = (ImageView) findViewById(R.id.act_pic_action_down_im);
        imBack = (ImageView) findViewById(R.id.act_pic_action_back_im);
        tvTitle = (TextView) findViewById(R.id.act_pic_action_title);

        tvTitle.setText("(" + position + "/" + countNum + ")");
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A Handler built without a Looper argument binds to the thread that constructs it, so the
        // toasts run there rather than on the download worker.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case SUCCESS_DOWN:
                        // msg.obj is set only for SUCCESS_DOWN and IMG_DOWNED. The other codes
                        // leave it null, so only these two cases read it.
                        showToast("下载成功,保存地址为:"+msg.obj.toString());
                        break;
                    case ERROR_DOWN:
                        showToast("图片下载失败");
                        break;
                    case NOT_WRITE:
                        showToast("SD卡已满或者不能写");
                        break;
                    case IMG_DOWNED:
                        showToast("图片已下载,保存地址为:" + msg.obj.toString());
                        break;
                    case HTTP_ERROR:
                        showToast("网络出错");
                        break;
                }
            }
        };

        // Each run decides exactly one outcome code and sends it through handler at the end.
        downFileRunnable = new Runnable() {
            @Override
            public void run() {
                String imgDir = ((YApp)getApplication()).getSaveImageDir();
                // The external SD card path is preferred, and the primary SD path is used when it
                // returns null.
                String preDir = SdUtil.extSDCardPath();
                if(preDir==null){
                    preDir = SdUtil.SDPath();
                }
                imgDir = preDir + "/" + imgDir;
                // The folder is created before canWrite runs, so the check tests the real target
                // directory.
                FileUtil.mkDirs(imgDir);
                Message message = new Message();
                if(SdUtil.canWrite(imgDir)){
                    // Example: with aid 12 and fileNameForUrl returning "a.jpg", the path is
                    // imgDir + "/12_a.jpg".
                    String imgPath = imgDir+"/"+aid+"_"+FileUtil.fileNameForUrl(picUrl);
                    // An existing file skips the network and reports IMG_DOWNED with its path.
                    if(FileUtil.fileExists(imgPath)){
                        message.what = IMG_DOWNED;
                        message.obj = imgPath;
                    }else{
                        OkHttpUtil okHttpUtil = OkHttpUtil.getInstance();
                        try {
                            // A null result from downFile counts as ERROR_DOWN. An IOException is
                            // reported separately as HTTP_ERROR.
                            if(okHttpUtil.downFile(picUrl,imgPath)!=null){
                                message.what = SUCCESS_DOWN;
                                message.obj = imgPath;
                            }else{
                                message.what = ERROR_DOWN;
                            }
                        } catch (IOException e) {
                            message.what = HTTP_ERROR;
                        }
                    }
                }else{
                    message.what = NOT_WRITE;
                }
                handler.sendMessage(message);
            }
        };
    }

    @Override
    public void initData() {
        ImageUtil imageUtil = new ImageUtil(this);
        imageUtil.show(im,picUrl);

        imDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap submits another run. A later run finds the file if an earlier one wrote
                // it, and then reports IMG_DOWNED.
                AsyncUtil.singleService.submit(downFileRunnable);
            }
        });
    }
}
