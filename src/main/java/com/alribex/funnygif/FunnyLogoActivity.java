/*
 * Builds the splash screen and fills the screen-wide values in GlobalState that the other
 * activities read. It measures the display, subtracts the status bar, derives column width and
 * text scale, and then shows a cropped logo. Last, it starts a LogoLoader on a new thread, handing
 * it this activity. HorizontalActivity and OtherActivity check that GlobalState.screenWidth and
 * screenHeight are non-zero and restart this activity if they are not, so this one must run first.
 * onDestroy recycles the logo bitmap that the ImageView displayed.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class FunnyLogoActivity extends Activity
{    
	private RelativeLayout rootLayout = null;
	private ImageView logoView = null;
	private Bitmap logoBitmap = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
               
        rootLayout = new RelativeLayout(this); 
        rootLayout.setBackgroundColor(0xFF35EA6D);    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        //将根布局添加到Activity中
        setContentView(rootLayout);   
        
        int statusBarHeight = 0;//状态栏高度
        // Looks up the platform's status bar height by resource name; the height stays 0 when no
        // such resource exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
             statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);         
        GlobalState.screenWidth = dm.widthPixels;
        // The stored height leaves out the status bar even though this window is full screen, so
        // layouts built on screenHeight are sized for the area below the bar.
        GlobalState.screenHeight = dm.heightPixels - statusBarHeight;
        
        
        // Wide screens get three columns and others get two. For example, a width of 1440 gives
        // (1440-10)/3 = 476, and 1080 gives (1080-5)/2 = 537 after integer division.
        if(GlobalState.screenWidth > 1080)
        {
        	GlobalState.columnWidth = (GlobalState.screenWidth - 10)/3;
        }
        else
		{
			GlobalState.columnWidth = (GlobalState.screenWidth - 5)/2;
		}
        
        // The text scale is the screen width over 1500, so 1080 gives 0.72. Other screens multiply
        // their text sizes by it.
        GlobalState.textScale = GlobalState.screenWidth*1.0f/1500*1.0f;   
        System.out.println("文本大小  "+GlobalState.textScale);
        System.out.println(GlobalState.screenWidth+" "+GlobalState.screenHeight);
        
                
        //加载logo
        logoView = new ImageView(this); 
        try (InputStream logoStream = getResources().openRawResource(R.drawable.logo)) {
            logoBitmap = BitmapFactory.decodeStream(logoStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The decoded logo is replaced by the BitmapCropper result for a target of one fifth of
        // the screen width. Later sizes and the recycle in onDestroy use this cropped bitmap.
        logoBitmap = new BitmapCropper(logoBitmap, GlobalState.screenWidth/5).cropCenter();
        logoView.setImageBitmap(logoBitmap);
   	    // Centers the logo horizontally and puts its top a quarter of the way down the free
   	    // height. For example, a height of 1800 and a bitmap of 216 give (1800-216)/4 = 396.
   	    logoView.setX((GlobalState.screenWidth - logoBitmap.getWidth())/2);
   	    logoView.setY((GlobalState.screenHeight - logoBitmap.getHeight())/4);
   	    rootLayout.addView(logoView);   	       	 	
   	    
   	    new Thread(new LogoLoader(this)).start(); 
    }   
    
    //销毁
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	//释放内存
    	logoBitmap.recycle(); 	
    }    
}
