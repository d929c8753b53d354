/*
 * Application object holding app-wide values: the database name, the image save folder, and an
 * in-memory list of liked tags that SlidingActivity replaces with its own list.
 */
package com.cn.yc.com;

import android.app.Application;

import com.cn.yc.Bean.TagBean;

import java.util.ArrayList;

public class YApp extends Application {

    private final String dbName = "tudbs.db";

    private ArrayList<TagBean> tagData = new ArrayList<TagBean>();

    //图片保存路径
    private final String saveImageDir = "wuimage";

    /**
     * Uses indexOf, so duplicates are judged by TagBean.equals and skipped.
     */
    public void addMyLikeTag(TagBean data) {
        if (tagData.indexOf(data) == -1) {
            tagData.add(data);
        }
    }

    /**
     * Removes only if present, again matching by TagBean.equals.
     */
    public void removeMyLikeTag(TagBean data) {
        if (tagData.indexOf(data) != -1) {
            tagData.remove(data);
        }
    }

    public String getDbName() {
        return dbName;
    }

    public ArrayList<TagBean> getTagData() {
        return tagData;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here.
     */
    public void setTagData(ArrayList<TagBean> tagData) {
        this.tagData = tagData;
    }

    public int getTagDataCount() {
        return tagData.size();
    }

    public String getSaveImageDir() {
        return saveImageDir;
    }
}
