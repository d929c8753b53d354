package com.cn.yc.com;

import android.os.Bundle;

/**
 * Base activity without the sliding menu. Subclasses supply the layout and build their content in
 * initView and initData.
 */
public abstract class ComActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, so its views can be found there; initData runs once
        // they are ready.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();
}
