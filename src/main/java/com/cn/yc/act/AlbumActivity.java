/*
 * Shows the app's saved images in a two-column grid. initView builds the grid and a handler on the
 * thread that calls it. initData reads the folder's file list on a background executor and stores
 * it in the data field. It then posts message 1, and the handler builds the adapter from that
 * list.
 */
package com.cn.yc.act;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.yc.adapter.AlbumAdapter;
import com.cn.yc.com.ComActivity;
import com.cn.yc.com.YApp;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.FileUtil;
import com.brinovio.util.SdUtil;

import java.util.ArrayList;

public class AlbumActivity extends ComActivity {

    private ArrayList<String> data;
    private Handler handler;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void initView() {
        // A Handler built with no Looper argument binds to the calling thread, so the adapter is
        // created and set on the thread that ran initView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the read left data null, no adapter is set and the grid stays empty.
                if (msg.what == 1 && data != null) {
                    adapter = new AlbumAdapter(AlbumActivity.this, data);
                    recyclerView.setAdapter(adapter);
                }
            }
        };
        findViewById(R.id.act_back_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.act_album_rcv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        //扫描文件夹并读取图片
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The folder is the app's image dir under the external card root, or under
                // SDPath() when extSDCardPath() returns null; e.g. root /mnt/sdcard and dir pics
                // give /mnt/sdcard/pics.
                String imgDir = ((YApp) getApplication()).getSaveImageDir();
                String preDir = SdUtil.extSDCardPath();
                if (preDir == null) {
                    preDir = SdUtil.SDPath();
                }
                imgDir = preDir + "/" + imgDir;
                //读取文件列表
                data = FileUtil.readFiles(imgDir);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The task is queued on the executor shared through AsyncUtil, so it runs after earlier
        // tasks submitted there.
        AsyncUtil.singleService.submit(runnable);
    }
}
