/*
 * Shows GlobalState.items as a paged horizontal strip, one screen width per item. layoutModules
 * places each item at i*screenWidth. dispatchTouchEvent decides on release whether to go to the
 * next page, go to the previous page or snap back. scrollToPage posts the smooth-scroll task and
 * calls updateVisibleModules for the target page. That method keeps a ModuleDetailView only for
 * items within 1.2 screen widths of the target, plays the GIF of the one on the target page and
 * releases the rest. moduleViews is the shared list of live detail views; onDestroy releases
 * whatever is left in it.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;

public class HorizontalActivity extends Activity
{
	private RelativeLayout menuBar = null;//菜单栏
	private int menuBarHeight = 0;
	
	private RelativeLayout rootLayout = null;
	HorizontalScrollView scrollView = null;
	private RelativeLayout contentLayout = null;
	private ScrollView placeholderScroll = null;
	/**
	 * Holds every ModuleDetailView whose scroll view is currently in contentLayout.
	 * updateVisibleModules adds and removes entries, and onDestroy empties the list.
	 */
	private ArrayList moduleViews = new ArrayList();//所有模块的详情页
	
	private ImageButton backButton = null;//返回按钮
	private final int backButtonId = 581;
	
	/**
	 * Bounds of the window of kept modules, recomputed by each updateVisibleModules call.
	 */
	int visibleMinX = 0;
	int visibleMaxX = 0;
	Handler handler = new Handler();
	
	/**
	 * Direction codes for scrollToPage; they are only compared for equality.
	 */
	final int nextDirection = 1001;
	final int prevDirection = 1002;
	final int snapDirection = 1003;
	
	int touchDownScrollX = 0;
	/**
	 * A quarter of the screen width, read when the activity object is built, so 1080 gives 270. A
	 * drag longer than this pages even without a fling.
	 */
	int snapThreshold = (GlobalState.screenWidth/4);
	float touchDownX = 0;
	/**
	 * Delay in milliseconds before longPressTask first runs after a touch down.
	 */
	int longPressDelay = 10;
	/**
	 * Reset to 0 on touch down. Whatever it holds at release divides the scroll distance into
	 * flingVelocity.
	 */
	int flingDivisor = 0;
	int flingVelocity = 0;
	
	//左右滑动
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
	    // On touch down, record the scroll offset and the finger x for the release logic, and
	    // schedule longPressTask.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN)
	    {
	    	touchDownScrollX = scrollView.getScrollX();
	    	
	    	flingDivisor = 0;
			
			//设置长按跟踪
	    	handler.postDelayed(longPressTask, longPressDelay);			
			touchDownX = ev.getX();	
			System.out.println("按下");
	    }	    
	    else if (ev.getAction() == MotionEvent.ACTION_UP)
	    {
	    	//滑动速度
	    	if(flingDivisor==0)
	    	{
	    		// Guards against dividing by zero. With 100000 the velocity rounds to 0 for any
	    		// ordinary drag, so the distance rule decides instead.
	    		flingDivisor = 100000;
	    	}	    	
	    	// Uses integer division. For example, a 600 px drag with a divisor of 100 gives 6,
	    	// which counts as a fling to the next page.
	    	flingVelocity = (scrollView.getScrollX() - touchDownScrollX)/flingDivisor;
			System.out.println("弹起"+flingVelocity);
	    	
	    	//取消长按跟踪
	    	handler.removeCallbacks(longPressTask);
					
			// A fling of magnitude 5 or more pages in the sign's direction. It returns false
			// without calling super, so the scroll view never receives this ACTION_UP.
			if(Math.abs(flingVelocity) >= 5)
			{
				if(flingVelocity > 0)
				{
					//手指迅速滑动到左边
					scrollToPage(touchDownScrollX, nextDirection);	
				}
				else
				{
					scrollToPage(touchDownScrollX, prevDirection);	
				}		
				return false;
			}
				
			// Without a fling, a drag past snapThreshold pages that way; a shorter drag snaps back
			// to the page.
			if((scrollView.getScrollX() - touchDownScrollX) > snapThreshold)
			{
				scrollToPage(touchDownScrollX, nextDirection);
			}
			else if((touchDownScrollX - scrollView.getScrollX()) > snapThreshold)
			{
				scrollToPage(touchDownScrollX, prevDirection);
			}
			else
			{
				scrollToPage(touchDownScrollX, snapDirection);
			}
			// The toasts show only after a horizontal finger move of more than 50 px. They test
			// the current scroll offset, which the posted smooth-scroll task has not changed yet.
			if(Math.abs(ev.getX()-touchDownX)>50)
			{
				if(scrollView.getScrollX()<=0)
			    {
			    	Toast toast = Toast.makeText(getApplicationContext(), "没有上一张了，请回到主页面刷新", Toast.LENGTH_LONG);  
			        toast.setGravity(Gravity.CENTER, 0, 0);  
			        toast.show(); 
			    }
				else if(scrollView.getScrollX()>=(GlobalState.items.size()*GlobalState.screenWidth-GlobalState.screenWidth))
			    {
			    	// The last page starts at (n-1)*screenWidth; for example, 5 items on a 1080
			    	// screen give 4320.
			    	Toast toast = Toast.makeText(getApplicationContext(), "没有下一张了，请回到主页面刷新", Toast.LENGTH_LONG);  
			        toast.setGravity(Gravity.CENTER, 0, 0);  
			        toast.show(); 
			    }
			}				
	    }	    
	    // Every event other than a fling release reaches the normal view dispatch.
	    return super.dispatchTouchEvent( ev ); 
    }
	
	//长按跟踪
	Runnable longPressTask = new AutoScrollTask(this);
	
	//根据具体的方向滚到指定页
	private void scrollToPage(int touchDownScrollX, int direction)
	{
		//按下时不在整页位置则对齐到下一页的起点
		int startX = 0;
		// An offset between pages rounds up to the next page start. For example, a width of 1080
		// and a touch-down offset of 1500 give (1+1)*1080 = 2160, while 2160 itself stays 2160.
		if(touchDownScrollX%GlobalState.screenWidth!=0)
		{
			//下一页
			startX = (touchDownScrollX/GlobalState.screenWidth + 1)*GlobalState.screenWidth;
		}
		else
		{
			//同一页
			startX = touchDownScrollX;
		}	
		
		if(direction==nextDirection)
		{
			// The scroll task is posted to run later, but the visible modules are updated at once
			// for the target page start, so the target page's views are created before the
			// animation runs.
			scrollView.post(new SmoothScrollForwardTask(this, startX));
			updateVisibleModules(startX+GlobalState.screenWidth, GlobalState.items);
		}		
		else if(direction==prevDirection)
		{
			scrollView.post(new SmoothScrollBackTask(this, startX));
			updateVisibleModules(startX-GlobalState.screenWidth, GlobalState.items);
		}
		else
		{
			// Snapping stays on the same page, so the set of visible modules is left as it is.
			scrollView.post(new SmoothScrollToTask(this, startX));
		}
	}
	
	//控件可视区域							
	private void updateVisibleModules(int startX, ArrayList modules)
	{
		// The window is open at both ends. For startX 2160 on a 1080 screen it spans 864 to 3456,
		// so modules at 1080, 2160 and 3240 are kept, which is at most three pages.
		visibleMinX = (int) (startX-GlobalState.screenWidth*1.2);
		visibleMaxX = (int) (startX+GlobalState.screenWidth*1.2);
		
		//添加当前可视区域的模块
		int i;
		for(i=0;i<modules.size();i++)
		{
			ModuleInfo info = (ModuleInfo) modules.get(i);
			
			if(info.x<visibleMaxX&&info.x>visibleMinX)
			{
				// A view is created only when contentLayout holds no view with the module's id, so
				// repeated calls for the same page add nothing twice.
				if(contentLayout.findViewById(info.getId())==null)
				{
					ModuleDetailView moduleView = new ModuleDetailView(this, info);
					moduleView.requestOnce();	
					ScrollView scrollView = moduleView.getScrollView();
					contentLayout.addView(scrollView);
					//添加到列表中
					moduleViews.add(moduleView);
				}
				
				// With items one screen width apart, only the item on the target page falls within
				// 200 px. GlobalState.viewedIndex records its index in the list.
				if(info.x>(startX-200)&&info.x<(startX+200))
				{ 
					GlobalState.viewedIndex = i;//设置当前评论对象
				}
			}		
		}
		
		//当前页的模块播放，其余停止
		for(i=moduleViews.size()-1;i>=0;i--)
		{
			ModuleDetailView moduleView = (ModuleDetailView) moduleViews.get(i);
			// Plays the GIF of the view whose posX is within 200 px of the target page and stops
			// every other one.
			if(moduleView.posX>=(startX-200)&&moduleView.posX<=(startX+200))
			{
				moduleView.startGif();
				System.out.println("gifPlay"+moduleView.label);
			}
			else
			{
				moduleView.stopGif();
			}
		}
		
		//清理屏幕外的控件
		for(i=moduleViews.size()-1;i>=0;i--)
		{
			// Walking from the end lets remove(i) drop an entry without skipping the next one.
			ModuleDetailView moduleView = (ModuleDetailView) moduleViews.get(i);
			
			//检查模块位置是否落在可视范围之内
			if(moduleView.posX<visibleMaxX&&moduleView.posX>visibleMinX)
			{
				
			}
			else
			{
				//删除
				ScrollView scrollView = moduleView.getScrollView();
				// The touch listener is cleared and the view removed from the layout before the
				// GIF is stopped and the view's memory is released.
				scrollView.setOnTouchListener(null);
				contentLayout.removeView(scrollView);	
				
				//停止刷新
				moduleView.stopGif();
				
				//释放控件所占用的内存
				moduleView.release();
				
				//从列表中删除
				moduleViews.remove(i);
			}
			
		}		
	}
	
	//根据模块编号和水平位置来摆放模块
	private void layoutModules(ArrayList modules)
	{
		int i;
		for(i=0;i<modules.size();i++)
		{
			ModuleInfo info = (ModuleInfo) modules.get(i);
			
			// Item i sits at i*screenWidth, so item 3 on a 1080 screen is at 3240. This must run
			// before updateVisibleModules, which reads info.x.
			info.x = GlobalState.screenWidth*i;
			info.y = 0;		
		}			
	}
	
	//创建activity的界面
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        rootLayout = new RelativeLayout(this);        
        //将根布局添加到Activity中
        setContentView(rootLayout);
        
        System.out.println("Horizontal  onCreate");
        
        //系统已经初始化
        if(GlobalState.screenWidth!=0&&GlobalState.screenHeight!=0)
        {
        	// The menu bar is 1/18 of the usable height, so 1800 gives 100.
        	menuBarHeight = GlobalState.screenHeight/18;
        	
        	//菜单栏
        	menuBar = new RelativeLayout(this);
        	menuBar.setBackgroundResource(R.drawable.menubanner);            
            // The scroll view's BELOW rule uses this id to sit under the bar.
            menuBar.setId(0x00000372);//设置菜单的id
            ViewGroup.LayoutParams barParams = new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.MATCH_PARENT,
            		menuBarHeight); //菜单栏的大小
            menuBar.setLayoutParams(barParams);           
            rootLayout.addView(menuBar); 
            
            //返回按钮
        	backButton = new ImageButton(this);
        	backButton.setBackgroundResource(R.drawable.back);
        	backButton.setId(backButtonId);     	
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
            		menuBarHeight,
            		(int) (menuBarHeight*0.7)); //大小
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);//居中
            menuBar.addView(backButton, backParams);         
            backButton.setOnClickListener(new FinishClickListener2(this));
            
            //水平滚动控件
            scrollView = new HorizontalScrollView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            		ViewGroup.LayoutParams.WRAP_CONTENT,
            		ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(layoutParams); 
            // The rule is added to the same params object after setLayoutParams, and addView gets
            // that object again, so the rule still applies.
            layoutParams.addRule(RelativeLayout.BELOW, 0x00000372);
            rootLayout.addView(scrollView, layoutParams); 
            
            //内容布局
            contentLayout = new RelativeLayout(this);  
            contentLayout.setBackgroundColor(0xFF808174);
            contentLayout.setLayoutParams(            		
            		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            				GlobalState.screenHeight));           
            scrollView.addView(contentLayout);         
            
            //每个模块的平铺位置
            layoutModules(GlobalState.items);
                           
            //平台类型
            GlobalState.lastScreen = "HorizontalActivity";

            //定位到指定的模块
            contentLayout.setMinimumWidth(GlobalState.items.size()*GlobalState.screenWidth);
            // contentLayout's minimum width, set just above to items.size()*screenWidth, lets the
            // strip scroll to every page.
            int i;
            for(i=0;i<GlobalState.items.size();i++)
            {
            	ModuleInfo info = (ModuleInfo) GlobalState.items.get(i);
            	// Finds the selected item, posts a scroll to it once layout has run, and builds
            	// the pages around its x. If no id matches, no detail views are created and the
            	// strip stays at offset 0.
            	if(info.getId()==GlobalState.selectedId)
            	{
            		scrollView.post(new ScrollToInfoTask(this, info));
            		//滑到指定模块的可视范围
                	updateVisibleModules(info.x, GlobalState.items);
                	break;
            	}
            }
        }
        else
        {
        	// When the screen size has not been measured yet, opens FunnyLogoActivity, which fills
        	// it in, and closes this screen.
        	Intent intent = new Intent();        	
    		intent.setClass(this, FunnyLogoActivity.class);
    		startActivity(intent);
    		
    		finish();
        }
        
       
    }   
    
    //销毁
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	rootLayout.removeAllViews();
    	//停止刷新
    	int i;
		// Stops and releases every remaining detail view from the end, emptying moduleViews.
		for(i=moduleViews.size()-1;i>=0;i--)
		{
			ModuleDetailView moduleView = (ModuleDetailView) moduleViews.get(i);
			moduleView.stopGif();
			
			//释放控件所占用的内存
			moduleView.release();
			
			//从列表中删除
			moduleViews.remove(i);
		}    	
    	
    	System.out.println("Horizontal  onDestroy");
    	
    	finish();
    }    
    
    //停止
    @Override
	protected void onStop()
	{		
		super.onStop();
		
		System.out.println("Horizontal  onStop");
	}
}
