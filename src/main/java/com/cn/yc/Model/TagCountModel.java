/*
 * A plain row holding a tag's id, its name and its click count, plus its own row id, with a
 * no-argument constructor and a setter for each field; TagServiceTest reads such rows back through
 * LiteOrm.
 */
package com.cn.yc.Model;

/**
 * How many times the albums of a tag have been opened.
 */
public class TagCountModel {
    private long id;
    private int tagid;
    private String tagname;
    /**
     * The count that TagServiceTest expects to grow by one for each opened album carrying the tag.
     */
    private long click;

    public TagCountModel() {
    }

    public TagCountModel(int tagid, String tagname, long click) {
        this.tagid = tagid;
        this.tagname = tagname;
        this.click = click;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTagid() {
        return tagid;
    }

    public void setTagid(int tagid) {
        this.tagid = tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public long getClick() {
        return click;
    }

    public void setClick(long click) {
        this.click = click;
    }
}
