/*
 * Lists pictures for one tag in a two-column staggered grid, with the tag id and name taken from
 * intent extras. Pages come from ApiClient.tagArcList on a background executor; results reach the
 * UI-thread handler as ADD_DATA for scroll loading or RELOAD_LIST for pull-to-refresh, and
 * failures as HTTP_ERROR. The header icon toggles whether the tag is saved as a MytagModel row in
 * the local LiteOrm database: a worker deletes or inserts, and the handler swaps the icon.
 * onNewIntent reuses the activity for another tag by resetting page and rerunning initView and
 * then initData. The page counter is shared by the load and refresh runnables.
 */
package com.cn.yc.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yc.Bean.ListBean;
import com.cn.yc.Model.MytagModel;
import com.cn.yc.Util.BdSspAdUtil;
import com.cn.yc.Util.GuidUtil;
import com.cn.yc.adapter.TagListAdapter;
import com.cn.yc.api.ApiClient;
import com.cn.yc.com.SlidingActivity;
import com.cn.yc.com.YApp;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.RecyLoadScrollListener;

import java.util.ArrayList;

/**
 * 词条美图列表
 */
public class TagListActivity extends SlidingActivity {
    private RecyclerView recy;
    private SwipeRefreshLayout refreshLayout;
    private TagListAdapter mAdapter;
    private ArrayList<ListBean> data;
    private ApiClient apiClient;
    /**
     * Next page to request: starts at 1, goes up by one after each successful load, is set to 2
     * after a refresh and back to 1 on a new intent.
     */
    private int page = 1;
    private Handler mHandler;
    private final int ADD_DATA = 1,
            RELOAD_LIST = 2,
            ADD_LIKE = 3,
            DEL_LIKE = 4,
            HTTP_ERROR = 5;

    /**
     * 0 is the getIntExtra default, meaning no tag was passed; every load is then refused with a
     * toast instead of a request.
     */
    private int curTagId = 0; //当期tagid
    private String curTagName;
    private ImageView imLike;
    /**
     * Kept from onNewIntent so initView reads the new extras; only when it is still null does
     * initView fall back to getIntent.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout viewParent = (FrameLayout) findViewById(R.id.layout_warp);
        GuidUtil guidUtil = new GuidUtil(this);
        guidUtil.showTaglist(viewParent);

        RelativeLayout bdview = (RelativeLayout) findViewById(R.id.bd_ad_banner);
        BdSspAdUtil bdSspAdUtil = new BdSspAdUtil();
        bdSspAdUtil.showBannerAd(this,"2360318",bdview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag_list;
    }

    @Override
    public void initView() {
        if (mIntent == null) {
            mIntent = getIntent();
        }
        curTagId = mIntent.getIntExtra("tagid", 0);
        curTagName = mIntent.getStringExtra("tagname");
        TextView titleTv = (TextView) findViewById(R.id.header).findViewById(R.id.include_header_title);
        titleTv.setText(curTagName);
        //like
        final Runnable likeTagRunable = new Runnable() {

            @Override
            public void run() {
                LiteOrm liteOrm = LiteOrm.newCascadeInstance(TagListActivity.this, ((YApp) getApplication()).getDbName());
                QueryBuilder qb = new QueryBuilder(MytagModel.class)
                        .whereEquals("tagid", curTagId);
                long num = liteOrm.queryCount(qb);
                Message message = new Message();
                if (num != 0) {
                    liteOrm.delete(WhereBuilder.create(MytagModel.class).equals("tagid", curTagId));
                    message.what = DEL_LIKE;
                } else {
                    liteOrm.insert(new MytagModel(curTagId, curTagName, 0L));
                    message.what = ADD_LIKE;
                }
                // The database is closed before the message is sent, so the handler never works
                // with an open instance.
                liteOrm.close();
                mHandler.sendMessage(message);
            }
        };
        imLike = (ImageView) findViewById(R.id.header).findViewById(R.id.include_header_r_im);
        imLike.setVisibility(View.VISIBLE);
        // The starting icon comes from a synchronous database count, so it matches what is stored
        // before any tap.
        if (hasLikeTag()) {
            imLike.setImageResource(R.drawable.icon_liked_action); //已经关注了此标签
        } else {
            imLike.setImageResource(R.drawable.icon_like_action);
        }
        imLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle uses AsyncUtil.service, not singleService, which the page loads use.
                AsyncUtil.service.submit(likeTagRunable);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.act_tag_list_swipe);
        recy = (RecyclerView) findViewById(R.id.act_tag_list_recy);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy.setLayoutManager(layoutManager);
        // initView runs again on each new intent, so the earlier listener goes first.
        recy.clearOnScrollListeners();
        recy.addOnScrollListener(new RecyLoadScrollListener(this, true, true));

        // A fresh list and adapter on each initView, so a new tag starts from an empty grid.
        data = new ArrayList<ListBean>();
        mAdapter = new TagListAdapter(this, data);
        recy.setAdapter(mAdapter);
        apiClient = new ApiClient();
        // The worker runnables post to this handler. Updating the adapter's list and the refresh
        // spinner must happen here, not on the worker.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ADD_DATA) {
                    // obj holds the rows and arg1 the page they came from; page 1 replaces the
                    // list.
                    ArrayList<ListBean> tdata = (ArrayList<ListBean>) msg.obj;
                    // For example, a page 1 result replaces the old rows, while a page 3 result is
                    // appended after them.
                    if (msg.arg1 == 1) {
                        data.clear();
                    }
                    for (ListBean row : tdata) {
                        data.add(row);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (msg.what == RELOAD_LIST) {
                    data.clear();
                    for (ListBean row : (ArrayList<ListBean>) msg.obj) {
                        data.add(row);
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                } else if (msg.what == ADD_LIKE) {
                    imLike.setImageResource(R.drawable.icon_liked_action);
                } else if (msg.what == DEL_LIKE) {
                    imLike.setImageResource(R.drawable.icon_like_action);
                } else if (msg.what == HTTP_ERROR) {
                    // obj is the error text set by the failing runnable; the spinner is stopped
                    // too, in case a refresh failed.
                    showToast(msg.obj.toString());
                    refreshLayout.setRefreshing(false);
                }
            }
        };
    }

    @Override
    public void initData() {
        // Reads page for the request and increments it only after success, so a failed page is
        // asked for again. With page 3: success sends arg1 3 and leaves page 4; a failure leaves
        // page at 3.
        final Runnable addRunnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    // The rows go to the handler, which changes the list on the UI thread.
                    message.obj = apiClient.tagArcList(curTagId, page);
                    message.arg1 = page;
                    page++;
                    message.what = ADD_DATA;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    message.what = HTTP_ERROR;
                    message.obj = "数据获取出错";
                    mHandler.sendMessage(message);
                }
            }
        };
        // First load, for the page that page currently holds, which is 1 after creation or a new
        // intent.
        if (curTagId != 0) {
            AsyncUtil.singleService.submit(addRunnable);
        } else {
            showToast("数据错误");
        }

        // The adapter calls load when it needs more rows; it submits the same runnable, so pages
        // continue from the shared counter.
        mAdapter.setLoadDataInterface(new TagListAdapter.onLoadData() {
            @Override
            public void load() {
                if (curTagId != 0) {
                    AsyncUtil.singleService.submit(addRunnable);
                } else {
                    showToast("数据错误");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Runnable listRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        try {
                            // A refresh always asks for page 1, then sets page to 2 so the next
                            // scroll load continues after it.
                            message.obj = apiClient.tagArcList(curTagId, 1);
                            page = 2;
                            message.what = RELOAD_LIST;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            message.what = HTTP_ERROR;
                            message.obj = "数据获取出错";
                            mHandler.sendMessage(message);
                        }
                    }
                };
                if (curTagId != 0) {
                    AsyncUtil.singleService.submit(listRunnable);
                } else {
                    showToast("数据错误");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        menu.toggle();

        // The order matters: the new intent is stored and the page reset before initView reads the
        // extras and rebuilds the list, and initData then loads page 1 for the new tag.
        mIntent = intent;
        page = 1;
        initView();
        initData();
    }

    /**
     * Opens and closes its own LiteOrm instance and returns true when at least one row has the
     * current tagid.
     */
    private boolean hasLikeTag() {
        LiteOrm liteOrm = LiteOrm.newCascadeInstance(this, ((YApp) getApplication()).getDbName());
        QueryBuilder qb = new QueryBuilder(MytagModel.class)
                .whereEquals("tagid", curTagId);
        long num = liteOrm.queryCount(qb);
        liteOrm.close();
        return num > 0;
    }
}
