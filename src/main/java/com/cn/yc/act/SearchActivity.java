/*
 * Shows search results for the intent's "title" as a paged, two-column staggered grid with
 * pull-to-refresh. Worker Runnables call ApiClient.searchList on AsyncUtil.singleService and post
 * Messages to mHandler. mHandler alone changes the shared data list and notifies the adapter. The
 * page field is shared between the Runnables: loading more reads it and advances it, and refresh
 * resets it after fetching page 1. The first page loads in initData, and more pages load whenever
 * the adapter fires its load callback.
 */
package com.cn.yc.act;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yc.Bean.ListBean;
import com.cn.yc.Util.BdSspAdUtil;
import com.cn.yc.adapter.TagListAdapter;
import com.cn.yc.api.ApiClient;
import com.cn.yc.com.SlidingActivity;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.RecyLoadScrollListener;

import java.util.ArrayList;

public class SearchActivity extends SlidingActivity {

    private ImageView imLike;// TODO: 添加喜欢动画
    private RecyclerView recy;
    private SwipeRefreshLayout refreshLayout;

    private TagListAdapter mAdapter;
    private ArrayList<ListBean> data;

    private Handler mHandler;
    private final int ADD_DATA=1,RELOAD_LIST=2,HTTP_ERROR=3;
    /**
     * page is the next page to request. It starts at 1, grows by one after each successful
     * addRunnable fetch, and is set to 2 by a refresh.
     */
    private int page=1;
    private String title;
    private ApiClient apiClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag_list;
    }

    @Override
    public void initView() {
        RelativeLayout bdview = (RelativeLayout) findViewById(R.id.bd_ad_banner);
        BdSspAdUtil bdad =new BdSspAdUtil();
        bdad.showBannerAd(this, "BAIDU_AD_PLACE_ID", bdview);
        title = getIntent().getStringExtra("title");
        View header = findViewById(R.id.header);
        TextView headTitle = (TextView) header.findViewById(R.id.include_header_title);
        headTitle.setText(title);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.act_tag_list_swipe);
        recy = (RecyclerView) findViewById(R.id.act_tag_list_recy);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy.setLayoutManager(layoutManager);
        recy.addOnScrollListener(new RecyLoadScrollListener(this, true, true));
        data = new ArrayList<>();
        // The adapter holds this same list, so changes to data followed by notifyDataSetChanged
        // reach the grid. Replacing data with a new list would detach it.
        mAdapter = new TagListAdapter(this, data);
        recy.setAdapter(mAdapter);

        apiClient = new ApiClient();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==ADD_DATA){
                    // The adapter's list changes here, on the UI thread; arg1 is the page loaded.
                    ArrayList<ListBean> tdata = (ArrayList<ListBean>) msg.obj;
                    // Page 1 replaces the list and later pages append. For example, arg1 1 clears
                    // the list before adding, while arg1 3 adds after the rows already shown.
                    if(msg.arg1==1){
                        data.clear();
                    }
                    for (ListBean row:tdata){
                        data.add(row);
                    }
                    mAdapter.notifyDataSetChanged();
                }else if(msg.what==RELOAD_LIST){
                    // A refresh result always replaces the whole list and then stops the swipe
                    // spinner.
                    data.clear();
                    for (ListBean row:(ArrayList<ListBean>) msg.obj){
                        data.add(row);
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }else if(msg.what==HTTP_ERROR){
                    // The toast text is the string the Runnable put in obj. The spinner is cleared
                    // even when the failure came from a load-more fetch.
                    showToast(msg.obj.toString());
                    refreshLayout.setRefreshing(false);
                }
            }
        };
    }

    @Override
    public void initData() {
        // page is advanced only after searchList returns, so a failed fetch retries the same page
        // next time. Example: if page 3 throws, page stays 3.
        final Runnable addRunnable = new Runnable() {
            @Override
            public void run() {
                Message message =new Message();
                try {
                    message.obj = apiClient.searchList(title,page);
                    message.arg1 = page;
                    page++;
                    message.what=ADD_DATA;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    message.what=HTTP_ERROR;
                    message.obj="网络连接出错";
                    mHandler.sendMessage(message);
                }
            }
        };
        // An empty title skips the network and only shows the error toast.
        if(!title.isEmpty()){
            AsyncUtil.singleService.submit(addRunnable);
        }else{
            showToast("数据错误");
        }

        // The adapter fires this callback to request more rows, and it reuses the same
        // addRunnable, so each call fetches whatever page currently holds.
        mAdapter.setLoadDataInterface(new TagListAdapter.onLoadData() {
            @Override
            public void load() {
                if(!title.isEmpty()){
                    AsyncUtil.singleService.submit(addRunnable);
                }else{
                    showToast("数据错误");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull builds a new Runnable that always fetches page 1. It sets page to 2 so
                // the next load-more continues after it.
                final Runnable listRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Message message =new Message();
                        try {
                            message.obj = apiClient.searchList(title,1);
                            page =2;
                            message.what=RELOAD_LIST;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            message.what=HTTP_ERROR;
                            message.obj="网络连接出错";
                            mHandler.sendMessage(message);
                        }
                    }
                };
                if(!title.isEmpty()){
                    AsyncUtil.singleService.submit(listRunnable);
                }else{
                    showToast("数据错误");
                }
            }
        });
    }
}
