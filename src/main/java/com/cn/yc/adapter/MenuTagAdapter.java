/*
 * Backs a list of tags: each row is a centred white TextView with the tag name, reused from
 * convertView when one is given. Tapping a row opens TagListActivity with that tag's tagid and
 * tagname.
 */
package com.cn.yc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.yc.Bean.TagBean;
import com.cn.yc.act.TagListActivity;

import java.util.ArrayList;

public class MenuTagAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TagBean> data;

    public MenuTagAdapter(Context mContext, ArrayList<TagBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv;
        // A recycled row is restyled below, so every call sets all of its properties again.
        if (convertView != null) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(mContext);
        }
        // AbsListView params are used because the parent is a list-type AdapterView.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 10, 0, 10);
        tv.setText(data.get(position).getTagname());
        tv.setTextColor(Color.rgb(255, 255, 255));
        tv.setTextSize(20);
        // The listener is replaced on every call, so a recycled view opens the tag at its current
        // position.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TagListActivity.class);
                intent.putExtra("tagid", data.get(position).getTagid());
                intent.putExtra("tagname", data.get(position).getTagname());
                mContext.startActivity(intent);
            }
        });
        return tv;
    }

    /**
     * Only swaps the list; notifyDataSetChanged must follow for the rows to update.
     */
    public void setData(ArrayList<TagBean> data) {
        this.data = data;
    }
}
