/*
 * Home screen: a two-column grid of list items, where carousel positions span the full row. It
 * loads page by page as the user scrolls and reloads on a swipe. initView builds the adapter over
 * the shared data and hdData lists and collects the app's tag ids. initData creates the handler
 * and a background runnable that fetches the next page, plus the carousel on page 1, and posts the
 * result. The adapter's load callback resubmits that runnable, while a swipe fetches page 1 again
 * and sets page to 2, so both share the page counter.
 */
package com.cn.yc.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cn.yc.Bean.ListBean;
import com.cn.yc.Bean.TagBean;
import com.cn.yc.Util.AppVersionUtil;
import com.cn.yc.Util.BdSspAdUtil;
import com.cn.yc.Util.GuidUtil;
import com.cn.yc.adapter.HomeAdapter;
import com.cn.yc.api.ApiClient;
import com.cn.yc.com.SlidingActivity;
import com.cn.yc.com.YApp;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.LogUtil;
import com.brinovio.util.RecyLoadScrollListener;

import java.util.ArrayList;

public class MainActivity extends SlidingActivity {
    /**
     * Holds the next page to fetch, starting at 1. The list runnable advances it after each
     * successful fetch, and refresh sets it to 2.
     */
    private int page = 1;
    private ArrayList<ListBean> data;
    private ArrayList<ListBean> hdData;
    /**
     * Ids of the app's stored tags, sent with every list request; the list is empty when the app
     * has no tags.
     */
    private ArrayList<Integer> tagid;
    private Handler mHandler;
    private Runnable listRunnable;
    private HomeAdapter mAdapter;
    private RecyclerView recy;
    private SwipeRefreshLayout refreshLayout;
    //常变
    private final int INIT_LIST = 1;
    private final int RELOAD_LIST = 2;
    private final int READ_CACHE = 3;
    private final int HTTP_ERROR = 4;

    private ApiClient api = new ApiClient();

    private long lastBack = 0; //上次按返回键时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //检查更新
        AppVersionUtil appVersionUtil = new AppVersionUtil(this);
        appVersionUtil.goCheck();

        super.onCreate(savedInstanceState);
        FrameLayout viewParent = (FrameLayout) findViewById(R.id.layout_warp);
        GuidUtil guidUtil = new GuidUtil(this);
        guidUtil.showMain(viewParent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        RelativeLayout adWarp = (RelativeLayout) findViewById(R.id.bd_ad_banner);
        BdSspAdUtil bdAdUtil = new BdSspAdUtil();
        bdAdUtil.showBannerAd(this, "2360307", adWarp);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.act_main_swipe);
        recy = (RecyclerView) findViewById(R.id.act_main_recy);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Carousel positions take all spans (2), so one per row; other items take one cell
                // each, two per row.
                return mAdapter.isHD(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recy.setLayoutManager(layoutManager);
        recy.addOnScrollListener(new RecyLoadScrollListener(this, true, true));
        data = new ArrayList<>();
        hdData = new ArrayList<>();
        // data is the same list object the handler refills. hdData is replaced by a new list on
        // page 1, so the handler hands it over again through setHdData.
        mAdapter = new HomeAdapter(this, data, hdData);
        recy.setAdapter(mAdapter);

        tagid = new ArrayList<>();
        ArrayList<TagBean> tagData = ((YApp) getApplication()).getTagData();
        if (tagData.size() != 0) {
            for (TagBean row : tagData) {
                tagid.add(row.getTagid());
            }
        }
        mAdapter.SetOnIgnoredView(new HomeAdapter.OnIgnoredView() {
            @Override
            public void onIgnoredView(ViewPager viewPager) {
                menu.addIgnoredView(viewPager);
            }
        });
    }

    @Override
    public void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == INIT_LIST) {
                    // The list is changed here, on the UI thread; arg1 is 1 for page 1, which
                    // replaces it.
                    ArrayList<ListBean> tdata = (ArrayList<ListBean>) msg.obj;
                    if (msg.arg1 == 1) {
                        data.clear();
                    }
                    for (ListBean row : tdata) {
                        data.add(row);
                    }
                    mAdapter.setData(data);
                    //设置轮播
                    if (msg.arg1 == 1) {
                        mAdapter.setHdData(hdData);
                        //关闭刷新
                        refreshLayout.setRefreshing(false);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (msg.what == RELOAD_LIST) {
                    // A refresh always replaces the whole list with page 1.
                    data.clear();
                    for (ListBean row : (ArrayList<ListBean>) msg.obj) {
                        data.add(row);
                    }
                    mAdapter.setData(data);
                    mAdapter.setHdData(hdData);
                    //关闭刷新
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                } else if (msg.what == READ_CACHE) {
                    //显示数据
                    if (data.size() > 0) {
                        mAdapter.setData(data);
                    }
                    if (hdData.size() > 0) {
                        mAdapter.setHdData(hdData);
                    }
                    mAdapter.notifyDataSetChanged();
                    //显示圆圈
                    refreshLayout.setRefreshing(true);
                } else if (msg.what == HTTP_ERROR) {
                    // For this code, obj carries the error text to show.
                    showToast(msg.obj.toString());
                    refreshLayout.setRefreshing(false);
                }
            }
        };
        //加载数据
        listRunnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    ArrayList<ListBean> tdata = api.indexList(tagid, page);
                    LogUtil.v(tdata.toString());
                    message.obj = tdata;
                    //取轮播图
                    if (page == 1) {
                        hdData = api.indexTop();
                    }
                    page++;
                    message.what = INIT_LIST;
                    if (page == 2) {
                        message.arg1 = 1;
                    } else {
                        message.arg1 = 0;
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // page is not advanced on failure, so the next load retries the same page.
                    LogUtil.v(e.toString());
                    message.what = HTTP_ERROR;
                    message.obj = "数据获取出错";
                    mHandler.sendMessage(message);
                }
            }
        };
        AsyncUtil.singleService.submit(listRunnable);
        // Each load request from the adapter queues the same runnable again, which fetches
        // whatever page is next.
        mAdapter.setLoadDataInterface(new HomeAdapter.onLoadData() {
            @Override
            public void load() {
                AsyncUtil.singleService.submit(listRunnable);
            }
        });
        //重载数据
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Runnable listRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        try {
                            // Only page 1 is refetched; the carousel is not, so the RELOAD_LIST
                            // handler shows the existing hdData again.
                            message.obj = api.indexList(tagid, 1);
                            // Set to 2 so the next scroll load continues right after the refreshed
                            // first page.
                            page = 2;
                            message.what = RELOAD_LIST;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            // On failure page is left unchanged and the spinner is stopped by the
                            // HTTP_ERROR branch.
                            message.what = HTTP_ERROR;
                            message.obj = "数据获取出错";
                            mHandler.sendMessage(message);
                        }
                    }
                };
                AsyncUtil.singleService.submit(listRunnable);
            }
        });
    }
}
