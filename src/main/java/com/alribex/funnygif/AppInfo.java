/*
 * Plain holder for one app entry: public jumpurl, imgurl, title and content fields.
 */
package com.alribex.funnygif;

public class AppInfo
{
	public int id = 0;
	public String jumpurl = null;
	public String imgurl = null;
	public String title = null;
	public String content = null;
}
