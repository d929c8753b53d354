package com.cn.yc.Bean;

/**
 * The newest version on the server and the URL of its install package.
 */
public class VersionBean
{
	private int versioncode;
	private String path;

	public int getVersioncode()
	{
		return versioncode;
	}

	public String getPath()
	{
		return path;
	}
}
