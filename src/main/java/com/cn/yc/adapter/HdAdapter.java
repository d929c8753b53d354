/*
 * Feeds a ViewPager with one centre-cropped ImageView per album cover; tapping a page starts
 * ArcActivity with that album's aid and title as extras. Pages are built and added to the
 * container in instantiateItem and removed in destroyItem. setData only swaps the list. Because
 * getItemPosition answers POSITION_NONE, a notifyDataSetChanged after setData makes the pager drop
 * and rebuild every page.
 */
package com.cn.yc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.yc.Bean.ListBean;
import com.cn.yc.Util.ImageUtil;
import com.cn.yc.act.ArcActivity;

import java.util.ArrayList;

/**
 * Carousel pages: one cover image per album; a tap opens the album.
 */
public class HdAdapter extends PagerAdapter {
    private ArrayList<ListBean> data;
    private Context mContext;
    private ImageUtil imageUtil;

    public HdAdapter(ArrayList<ListBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        this.imageUtil = new ImageUtil(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the ImageView itself, so identity is enough to
        // match a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so that the click listener captures this page's album rather than a later
        // position.
        final ListBean row = data.get(position);
        ImageView im = new ImageView(mContext);
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArcActivity.class);
                intent.putExtra("aid", row.getAid());
                intent.putExtra("title", row.getTitle());
                mContext.startActivity(intent);
            }
        });
        imageUtil.showCrop(im, row.getLitpic());
        container.addView(im, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return im;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Rebuilds every page after setData.
        return POSITION_NONE;
    }

    public void setData(ArrayList<ListBean> data) {
        this.data = data;
    }
}
