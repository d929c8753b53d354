package com.cn.yc.Bean;

/**
 * One album in a list: its id, title, cover and the cover's size, and how many images it holds.
 */
public class ListBean
{
	/**
	 * aid is what HdAdapter passes to ArcActivity as the "aid" extra.
	 */
	private int aid;
	private String title;
	private String litpic;
	private int imgnum;
	private int width;
	private int height;

	public int getAid()
	{
		return aid;
	}

	public String getTitle()
	{
		return title;
	}

	public String getLitpic()
	{
		return litpic;
	}

	public int getImgnum()
	{
		return imgnum;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
