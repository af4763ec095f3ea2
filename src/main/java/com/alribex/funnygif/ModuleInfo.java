/*
 * Holds one GIF item: its id, address, name, comment, counts, size, praise state and page
 * coordinates. HorizontalActivity.layoutModules sets x and y. init appends the encoded name to
 * url, so calling it twice appends the name twice.
 */
package com.alribex.funnygif;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModuleInfo
{
	public int getId()
	{
		return id;
	}

	public String getUrl()
	{
		return url;
	}

	public String getName()
	{
		return name;
	}

	public String getComment()
	{
		return comment;
	}

	public int getComments()
	{
		return comments;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getPraises()
	{
		return praises;
	}

	public ModuleInfo() {}
	
	public int id = 0;
	public String url = null;
	public String name = null;
	public String comment = null;
	public String shareUrl = null;
	public int comments = 0;
	public int width = 0;
	public int height = 0;
	public int praises = 0;
	public Boolean praised = false;
	
	//坐标
	public int y = 0;
	/**
	 * Set to i*screenWidth by HorizontalActivity.layoutModules.
	 */
	public int x = 0;
	
	//防止乱码
	public void init()
	{
		try
		{
			// Appends the UTF-8 form-encoded name. For example, url "a/" with name "b c" becomes
			// "a/b+c".
			url += URLEncoder.encode(name, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
}
