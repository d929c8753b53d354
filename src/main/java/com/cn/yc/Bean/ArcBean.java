/*
 * Holds one article's data in plain mutable fields: an id, a cover picture string, an image list,
 * a title, tags, a list of ListBean entries under tj, and an integer adcount. The full constructor
 * fills every field at once, while the empty one leaves them at defaults for the setters. Getters
 * return the stored lists themselves, so callers share and can change them.
 */
package com.cn.yc.Bean;

import java.util.ArrayList;

public class ArcBean
{
	private  int   aid;
	private  String litpic;
	private  ArrayList<String>  imglist;
	private String title;
	private ArrayList<TagBean>  tag;
	private ArrayList<ListBean> tj;
	private int adcount;
	public ArcBean(int aid,String litpic,ArrayList<String> imglist,String  title,
			ArrayList<TagBean> tag,ArrayList<ListBean> tj,int adcount)
	{
		this.aid = aid;
		this.litpic = litpic;
		this.imglist = imglist;
		this.title = title;
		this.tag = tag;
		this.tj = tj;
		this.adcount = adcount;
	}
	
	/**
	 * Leaves aid and adcount at 0 and every reference field null until a setter runs.
	 */
	public  ArcBean()
	{
		
	}

	public int getAid()
	{
		return aid;
	}

	public void setAid(int aid)
	{
		this.aid = aid;
	}

	public String getLitpic()
	{
		return litpic;
	}

	public void setLitpic(String litpic)
	{
		this.litpic = litpic;
	}

	public ArrayList<String> getImglist()
	{
		return imglist;
	}

	public void setImglist(ArrayList<String> imglist)
	{
		this.imglist = imglist;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public ArrayList<TagBean> getTag()
	{
		return tag;
	}

	public void setTag(ArrayList<TagBean> tag)
	{
		this.tag = tag;
	}

	public ArrayList<ListBean> getTj()
	{
		return tj;
	}

	public void setTj(ArrayList<ListBean> tj)
	{
		this.tj = tj;
	}

	public int getAdcount()
	{
		return adcount;
	}

	public void setAdcount(int adcount)
	{
		this.adcount = adcount;
	}
}
