package com.cn.yc.Bean;

/**
 * A tag type, under which the tags are grouped.
 */
public class TagTypeBean
{
	private int typeid;
	private String typename;
}
