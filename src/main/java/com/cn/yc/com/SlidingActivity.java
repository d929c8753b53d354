/*
 * Base for screens with a left sliding menu. onCreate sets the subclass layout, attaches the menu,
 * wires its header button, then calls initMenu, initView and initData in that order. The menu
 * holds a grid of the user's saved tags, a search box, and links to tag browsing, home and
 * settings. On first launch a fixed set of tags is written to the local database; each onResume
 * reads the saved tags on a background executor and posts them to a handler that refills the tag
 * list and refreshes the grid.
 */
package com.cn.yc.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.yc.Bean.TagBean;
import com.cn.yc.Model.MytagModel;
import com.cn.yc.act.MainActivity;
import com.cn.yc.act.SearchActivity;
import com.cn.yc.act.SettingActivity;
import com.cn.yc.act.TagInfoActivity;
import com.cn.yc.adapter.MenuTagAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.picapp.activity.R;
import com.brinovio.util.AsyncUtil;
import com.brinovio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SlidingActivity extends BaseActivity {

    /**
     * Attached over the content in onCreate; subclasses can toggle it or change its settings.
     */
    protected SlidingMenu menu;
    /**
     * Created in initMenu, which runs before any onResume, so the handler always has a list to
     * refill.
     */
    protected ArrayList<TagBean> tData;
    private MenuTagAdapter menuTagAdapter;

    private Handler slidingHandler;
    private final int READ_MY_TAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the menu setup and the findViewById calls, which need the subclass
        // layout in place.
        setContentView(getLayoutId());
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Two thirds of the screen width, dividing first: a 1000px screen gives 1000/3*2 = 666.
        menu.setBehindWidth(wm.getDefaultDisplay().getWidth() / 3 * 2);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu);
        slidingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == READ_MY_TAG) {
                    // tData, which the menu grid and YApp share, is refilled here on the UI thread.
                    tData.clear();
                    // Each database row becomes a TagBean with its id and name and a third
                    // argument of 0.
                    for (MytagModel row : (ArrayList<MytagModel>) msg.obj) {
                        tData.add(new TagBean(row.getTagid(), row.getTagname(), 0));
                    }
                    if (menuTagAdapter != null) {
                        menuTagAdapter.setData(tData);
                        menuTagAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        findViewById(R.id.header).findViewById(R.id.include_header_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        // initMenu runs before the subclass hooks so tData and the menu views exist when they run.
        initMenu();
        initView();
        initData();
    }

    protected void initMenu() {
        // Runs synchronously on the UI thread during onCreate, so the seed rows are in the
        // database before the first onResume query.
        firstMyTag();
        tData = new ArrayList<TagBean>();
        GridView gridView = (GridView) findViewById(R.id.menu_tag_gv);
        menuTagAdapter = new MenuTagAdapter(this, tData);
        gridView.setAdapter(menuTagAdapter);
        TextView tvMoreTag = (TextView) findViewById(R.id.menu_more_tag);
        tvMoreTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlidingActivity.this, TagInfoActivity.class);
                startActivity(intent);
            }
        });
        final EditText editText = (EditText) findViewById(R.id.menu_search_et);
        Button searchBtn = (Button) findViewById(R.id.menu_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = editText.getText().toString();
                // Empty input only shows a hint; any other text goes to SearchActivity as the
                // "title" extra.
                if (search.isEmpty()) {
                    showToast("请输入搜索内容");
                } else {
                    Intent intent = new Intent(SlidingActivity.this, SearchActivity.class);
                    intent.putExtra("title", search);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.menu_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.v(getRunningActivityName());
                // On the main screen the button toggles the menu instead of starting another
                // MainActivity on top.
                if (getRunningActivityName().equals("MainActivity")) {
                    menu.toggle();
                } else {
                    Intent intent = new Intent(SlidingActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.menu_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlidingActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initMyTag() {
        Runnable readMyTagRunnable = new Runnable() {
            @Override
            public void run() {
                // This runs on the single-thread executor; the rows go to READ_MY_TAG, which
                // refills tData.
                LiteOrm liteOrm = LiteOrm.newCascadeInstance(SlidingActivity.this, ((YApp) getApplication()).getDbName());
                // Highest rank first, so the grid lists tags in descending "ranks" order.
                QueryBuilder qb = new QueryBuilder(MytagModel.class)
                        .appendOrderDescBy("ranks");
                ArrayList<MytagModel> dbData = liteOrm.query(qb);
                liteOrm.close();
                ((YApp) getApplication()).setTagData(tData);
                // slidingHandler was created on the UI thread in onCreate, so handleMessage runs
                // there.
                Message message = new Message();
                message.what = READ_MY_TAG;
                message.obj = dbData;
                slidingHandler.sendMessage(message);
            }
        };
        AsyncUtil.singleService.submit(readMyTagRunnable);
    }

    private void firstMyTag() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "appinfo", Context.MODE_PRIVATE);
        // The flag defaults to true, so seeding happens only until it is written false in the
        // "appinfo" preferences.
        boolean isfirst = sharedPreferences.getBoolean("isfirst", true);
        if (isfirst) {
            LiteOrm liteOrm = LiteOrm.newCascadeInstance(SlidingActivity.this, ((YApp) getApplication()).getDbName());
            List<MytagModel> list = new ArrayList<MytagModel>();
            list.add(new MytagModel(57, "人体艺术", 0L));
            list.add(new MytagModel(2, "推女郎", 0L));
            list.add(new MytagModel(8, "ROSI", 0L));
            list.add(new MytagModel(62, "美臀", 0L));
            list.add(new MytagModel(67, "巨乳", 0L));
            // Five fixed tags with rank 0 are inserted; the flag is cleared only after the insert,
            // so an interruption before commit would seed again on the next launch.
            liteOrm.insert(list);
            liteOrm.close();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isfirst", false);
            editor.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so tags changed on other screens show up when returning.
        initMyTag();
    }

    /**
     * Layout resource that onCreate sets as content; it has to contain the header with the menu
     * button and the menu views looked up in initMenu.
     */
    public abstract int getLayoutId();

    /**
     * Called once from onCreate after initMenu and before initData.
     */
    public abstract void initView();

    public abstract void initData();
}
