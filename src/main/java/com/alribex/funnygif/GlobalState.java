/*
 * Static fields shared across the app's activities and views, plus two recursive helpers that
 * measure and delete directory trees.
 */
package com.alribex.funnygif;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class GlobalState {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static ArrayList items = null;
	public static int selectedId = 0;
	public static int columnWidth = 0;
	/**
	 * Set by ActionClickListener right before ShareActivity starts, which is how the share title
	 * and url are passed on.
	 */
	public static String shareTitle = null;
	public static String shareUrl = null;
	public static float touchDownY = 0;
	public static String lastScreen = "";
	public static int viewedIndex = 0;
	/**
	 * Sent as the type parameter of the praise request built in ActionClickListener.
	 */
	public static String mediaCategory = "allpicture";
	public static String resourceName = "";
	/**
	 * When this is 303, ActionClickListener refuses praise and comments.
	 */
	public static int sourceType = 0;
	/**
	 * Picks what SubmitClickListener submits: 101 for a comment, 102 for feedback, anything else
	 * submits nothing.
	 */
	public static int actionCode = 0;
	public static float appVersion = 1;
	public static RelativeLayout activeLayout = null;
	public static float textScale = 0;
	
	/**
	 * Adds file lengths recursively; if file is not a listable directory, listFiles returns null
	 * and the caught exception makes the result the sum gathered so far, 0 at the top level.
	 */
	public static long getFolderSize(File file){
	      long size = 0;
		try{
	         File[] fileList = file.listFiles();
	         for (int i = 0; i < fileList.length; i++)
	         {
	             if (fileList[i].isDirectory()){
	                 size = size + getFolderSize(fileList[i]);
	             }else{
	                 size = size + fileList[i].length();
	             }
	         }
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	     return size;
	 }
	
	/**
	 * Deletes children depth first, so directories are empty before their own delete; with
	 * deleteSelf false a directory's contents go but the directory stays.
	 */
	public static void deletePath(String filePath, boolean deleteSelf){  
        if (!TextUtils.isEmpty(filePath)){
        	try
        	{
	            File file = new File(filePath);
	
	            if (file.isDirectory()) { // 处理目录
	                File files[] = file.listFiles();
	                for (int i = 0; i < files.length; i++) {
	
	                    deletePath(files[i].getAbsolutePath(), true);
	                }
	            }
	            if (deleteSelf) { // 如果要删除子目录 ，或者文件 ，删除
	            	if (!file.isDirectory()){
		            	file.delete();
	            	}
	            	else{
	            		// A directory is deleted only if it is empty, which is the case once every
	            		// child delete has succeeded.
	            		if (file.listFiles().length == 0){
	            			file.delete();
	            		}
	            	}
	            }
        	}
        	catch (Exception ex){
        		ex.printStackTrace();
        	}
        }
    }  
}
