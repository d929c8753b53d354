package com.cn.yc.Model;

/**
 * A tag the user likes, shown in the sliding menu ordered by ranks.
 */
public class MytagModel {
    private long id;
    private int tagid;
    private String tagname;
    private long ranks;

    public MytagModel() {
    }

    public MytagModel(int tagid, String tagname, long ranks) {
        this.tagid = tagid;
        this.tagname = tagname;
        this.ranks = ranks;
    }

    public int getTagid() {
        return tagid;
    }

    public String getTagname() {
        return tagname;
    }
}
