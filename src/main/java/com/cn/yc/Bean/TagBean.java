package com.cn.yc.Bean;

/**
 * A tag: its id, its name and the id of the tag type it belongs to.
 */
public class TagBean
{
	private int tagid;
	private String tagname;
	private int typeid;

	public TagBean(int tagid, String tagname, int typeid)
	{
		this.tagid = tagid;
		this.tagname = tagname;
		this.typeid = typeid;
	}

	public int getTagid()
	{
		return tagid;
	}

	public String getTagname()
	{
		return tagname;
	}
}
