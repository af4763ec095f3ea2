/*
 * Builds a banner with a back button and a title, then fills the rest of the screen according to
 * GlobalState.actionCode. The comment and feedback forms stack their views with RelativeLayout
 * BELOW rules keyed by fixed ids, and both submit through SubmitClickListener. The app-list path
 * shows loading text and starts UrlTextLoader with an AppListCallback bound to this activity.
 * loadAppList later renders whatever appList holds as staggered, animated rows. If the screen size
 * in GlobalState is still 0, the activity hands off to FunnyLogoActivity instead.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * One screen for several features, chosen by GlobalState.actionCode: 101 comments, 102 feedback,
 * 103 recommended apps, 104 contact info.
 */
public class OtherActivity extends Activity
{
	private RelativeLayout rootLayout = null;
	private int bannerHeight = 0;//菜单栏
	private RelativeLayout bannerLayout = null;
	/**
	 * Every form and the first app row hang below the banner through this id.
	 */
	private final int bannerId = 0x00000244;
	
	private TextView titleView = null;
	private ImageButton backButton = null;//返回按钮
	private final int backButtonId = 581;
	
	private Button commentButton = null;
	/**
	 * Package-visible like the other inputs. Only the form chosen by actionCode sets its input, so
	 * the others stay null.
	 */
	EditText commentInput = null;//留言输入框
	/**
	 * These ids chain the comment form vertically: label below banner, input below label, button
	 * below input.
	 */
	private final int commentButtonId = 582;
	private final int commentLabelId = 583;
	private final int commentInputId = 584;
	
	EditText feedbackInput = null;
	private final int feedbackInputId = 901;
	EditText contactInput = null;
	private final int contactInputId = 902;
	private Button submitButton = null;
	private final int submitId = 904;
	
	/**
	 * Created only on the 103 path and null on every other path.
	 */
	ArrayList appList = null;
	/**
	 * Created on every path once the screen size is known, but added to the layout only on the 103
	 * path.
	 */
	TextView loadingView = null;
	String requestUrl = null;
	String noticeText = null;
	
	private void showContactInfo()
	{
		//滚动布局
		RelativeLayout scrollLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(0xFFAABBCC);
		// Id 400 lets the second text row be placed below this one.
		scrollLayout.setId(400);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The contact row starts a third of the way down the screen.
		viewParams.topMargin = GlobalState.screenHeight/3;
		rootLayout.addView(scrollLayout, viewParams);
		
        //提示信息
        final String CONTACT_TEXT = "联系方式："+"contact@mail.example";
        // The contact text's length offsets the slogan's animation indices, so the second row's
        // durations continue from where the first row's end.
        int i,CONTACT_TEXT_LENGTH = CONTACT_TEXT.length();
		for(i=0;i<CONTACT_TEXT.length();i++)
		{
			// Each character gets its own TextView with id i+1, placed RIGHT_OF id i, which forms
			// one row. The first character has no rule and sits at the left edge.
			String charText = CONTACT_TEXT.substring(i,i+1);
			System.out.println(CONTACT_TEXT.substring(i,i+1)+"   "+i);
			TextView textView = new TextView(this);
			textView.setText(charText);
			textView.setTextSize(20*GlobalState.textScale);
			textView.setId(i+1);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(i!=0)
			{
				layoutParams.addRule(RelativeLayout.RIGHT_OF,i);
			}
			
			playEntryAnimation(textView, i);
			
			scrollLayout.addView(textView, layoutParams);
		}
		
		//滚动布局
		RelativeLayout scrollLayout1 = new RelativeLayout(this);
		rootLayout.setBackgroundColor(0xFFAABBCC);
		RelativeLayout.LayoutParams viewParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		viewParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		viewParams1.addRule(RelativeLayout.BELOW,400);
		rootLayout.addView(scrollLayout1, viewParams1);
		
        //提示信息
        final String SLOGON_TEXT = "开心动图，快乐每一天 ~.~!";
		for(i=0;i<SLOGON_TEXT.length();i++)
		{
			String charText = SLOGON_TEXT.substring(i,i+1);
			System.out.println(SLOGON_TEXT.substring(i,i+1)+"   "+i);
			TextView textView = new TextView(this);
			textView.setText(charText);
			textView.setTextSize(20*GlobalState.textScale);
			// The ids 1..n repeat in the second row, but each row is its own RelativeLayout, so
			// RIGHT_OF resolves among that row's own children.
			textView.setId(i+1);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(i!=0)
			{
				layoutParams.addRule(RelativeLayout.RIGHT_OF,i);
			}
			
			// If the contact line has 25 characters, the slogan's first character animates for
			// 300+25*50 = 1550 ms.
			playEntryAnimation(textView, i+CONTACT_TEXT_LENGTH);
			
			scrollLayout1.addView(textView, layoutParams);
		}
			
	}
	
	//飞入动画
	private void playEntryAnimation(View view, int index)
	{
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = null;
		// On the contact screen each view starts at a random offset within the screen and slides
		// into place. Every other screen slides views in from one screen width to the left.
		if(GlobalState.actionCode==104)
		{
			int x = (int) (GlobalState.screenWidth*Math.random());
			int y = (int) (GlobalState.screenHeight*Math.random());
			
			translateAnimation = 
					new TranslateAnimation(
							x,
							0,
							y,
							0);
		}
		else
		{
			translateAnimation = 
					new TranslateAnimation(
							-GlobalState.screenWidth,
							0,
							0,
							0);	
		}		
		// Durations grow by 50 ms per index, so index 0 takes 300 ms and index 4 takes 500 ms, and
		// later items land later.
		translateAnimation.setDuration(300+index*50);
		animationSet.addAnimation(translateAnimation);		
		
		view.startAnimation(animationSet);
	}
	
	
	//显示加载完毕的图片
	private void loadImage(ImageView view, String url)
	{
		// The Handler binds to the calling thread's looper, which is the UI thread when called
		// from loadAppList. The loader gets it together with a callback holding this activity and
		// the target view.
		Handler handler = new Handler();
		AsyncLoader loader = new AsyncLoader();
		loader.loadAsync(url, handler, new ImageLoadCallback(this, view));
	}
		
	//异步请求数据
	void sendRequest(String url, String text)
	{		
		// The loader is built and not kept; its AppListCallback receives this activity.
		new UrlTextLoader(url, new AppListCallback(this));
		
		// text must not be null. The literal string "null", which the 103 path passes, suppresses
		// the toast.
		if(!text.equals("null"))
		{
			Toast toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);  
	        toast.show(); 
		}
	}
	
	//意见与建议
	private void showFeedbackForm()
	{
		titleView.setText("意见与建议");
        
        //留言
        TextView commentLabel = new TextView(this);
        commentLabel.setText("意见/建议:");
        commentLabel.setTextSize(28*GlobalState.textScale);
        commentLabel.setTextColor(0xff000000);
        commentLabel.setId(900);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Feedback chain: label 900 below banner, input 901 below 900, label 903 below 901, input
        // 902 below 903, then the submit button below 902.
        labelParams.addRule(RelativeLayout.BELOW, bannerId);
        commentLabel.setLayoutParams(labelParams);
        rootLayout.addView(commentLabel,labelParams);
        
        feedbackInput = new EditText(this);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
        		GlobalState.screenWidth,
        		(int) (GlobalState.screenHeight*0.3));
        inputParams.addRule(RelativeLayout.BELOW, 900);
        
        feedbackInput.setHint("有什么好的意见与建议呢？");
        feedbackInput.setTextSize(24*GlobalState.textScale);
        feedbackInput.setLayoutParams(inputParams);
        feedbackInput.setId(feedbackInputId);
        feedbackInput.setGravity(Gravity.TOP);
        feedbackInput.setBackgroundColor(0xFF81F597);
        rootLayout.addView(feedbackInput,inputParams);
        
        TextView contactLabel = new TextView(this);
        contactLabel.setText("联系方式:");
        contactLabel.setTextSize(28*GlobalState.textScale);
        contactLabel.setId(903);
        contactLabel.setTextColor(0xff000000);
        labelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.BELOW, feedbackInputId);
        contactLabel.setLayoutParams(labelParams);
        rootLayout.addView(contactLabel,labelParams);
        
        contactInput = new EditText(this);
        contactInput.setSingleLine(true);
        contactInput.setId(contactInputId);
        inputParams = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.addRule(RelativeLayout.BELOW, 903);
        contactInput.setLayoutParams(inputParams);
        contactInput.setHint("QQ号/QQ邮箱/其他联系方式...");
        contactInput.setTextSize(24*GlobalState.textScale);
        contactInput.setBackgroundColor(0xFFF4B3AC);
        rootLayout.addView(contactInput, inputParams);
        
        submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setTextSize(30*GlobalState.textScale);
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        submitParams.addRule(RelativeLayout.BELOW, contactInputId);
        submitButton.setLayoutParams(submitParams);
        // The same listener class serves the comment form. It gets this activity, whose
        // package-visible input fields hold the text.
        submitButton.setOnClickListener(new SubmitClickListener(this));
        rootLayout.addView(submitButton,submitParams);
	}
	
	//评论
	private void showCommentForm()
	{
		titleView.setText("发表评论");
        
        //留言
        TextView commentLabel = new TextView(this);
        commentLabel.setText("填写评论:");
        commentLabel.setTextSize(20*GlobalState.textScale);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        commentLabel.setLayoutParams(labelParams);
        // Added after setLayoutParams to the same params object, which addView receives again, so
        // the rule applies.
        labelParams.addRule(RelativeLayout.BELOW, bannerId);
        commentLabel.setId(commentLabelId);
        rootLayout.addView(commentLabel,labelParams);
        
        commentInput = new EditText(this);
        commentInput.setBackgroundColor(0xFFAABB33);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
        		GlobalState.screenWidth,
        		(int) (GlobalState.screenHeight*0.3));
        commentInput.setLayoutParams(inputParams);
        inputParams.addRule(RelativeLayout.BELOW, commentLabelId);
        commentInput.setId(commentInputId);
        commentInput.setGravity(Gravity.TOP);
        commentInput.setHint("你想说点什么....?");
        rootLayout.addView(commentInput,inputParams);
        
        commentButton = new Button(this);
        commentButton.setId(commentButtonId);
        commentButton.setOnClickListener(new SubmitClickListener(this));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.BELOW, commentInputId);
        commentButton.setLayoutParams(buttonParams);
        commentButton.setText("发表");
        rootLayout.addView(commentButton, buttonParams);
		
	}
	
	//依次加载应用
	final void loadAppList()
	{
		RelativeLayout appView = null;
        RelativeLayout.LayoutParams layoutParams1 = null;
        
		// Each row is a tenth of the usable height, and the icon is 90% of that with a 10% left
		// margin. For example, 1800 gives 180 px rows, 162 px icons and 18 px margins.
		int i, space = GlobalState.screenHeight/10;
		int sideLenth = (int) (space*0.9);
		for(i=0;i<appList.size();i++)
        {
        	AppInfo appInfo = (AppInfo) appList.get(i);
        	System.out.println(appInfo.jumpurl+appInfo.imgurl);
        	
        	//bar上的控件
        	appView = new RelativeLayout(this);
        	layoutParams1 = new RelativeLayout.LayoutParams(
        			RelativeLayout.LayoutParams.MATCH_PARENT,
        			space);
        	appView.setLayoutParams(layoutParams1);
        	// Row ids 1000+i chain the rows: the first sits below the banner and each later row
        	// below the one before it.
        	appView.setId(1000+i);
        	if(i==0)
        	{
        		layoutParams1.addRule(RelativeLayout.BELOW, bannerId);
        	}
        	else
        	{
        		layoutParams1.addRule(RelativeLayout.BELOW, 1000+i-1);
        	}        	
        	rootLayout.addView(appView, layoutParams1);
        	
        	//设置点击事件监听
        	appView.setOnClickListener(new JumpClickListener(this, appInfo));
        	
        	//方形图标控件
            ImageView iconView = new ImageView(this);           
            layoutParams1 = new RelativeLayout.LayoutParams(
            		sideLenth,
            		sideLenth);
            iconView.setBackgroundColor(0xFF4FEC6D);
            layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            // Ids 10 and 11 repeat in every row. The title's and description's rules resolve
            // within their own row's layout.
            iconView.setId(10);
            layoutParams1.leftMargin = (int) (space*0.1); 
            
            appView.addView(iconView, layoutParams1);
            
            //显示图标
            loadImage(iconView, appInfo.imgurl);
            
            //文字描述
            TextView titleView = new TextView(this);
            layoutParams1 = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.WRAP_CONTENT,
            		RelativeLayout.LayoutParams.WRAP_CONTENT);   
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 10);
            layoutParams1.leftMargin = (int) (space*0.1); 
            titleView.setText(appInfo.title);
            titleView.setTextSize(19*GlobalState.textScale);
            titleView.setId(11);
            titleView.setTextColor(0xFF000000);
            appView.addView(titleView, layoutParams1);
            
            //文字描述
            TextView commentView = new TextView(this);
            layoutParams1 = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.WRAP_CONTENT,
            		RelativeLayout.LayoutParams.WRAP_CONTENT);   
            layoutParams1.addRule(RelativeLayout.BELOW, 11);
            layoutParams1.addRule(RelativeLayout.ALIGN_LEFT, 11);
            commentView.setText(appInfo.content);
            commentView.setTextSize(15*GlobalState.textScale);
            appView.addView(commentView, layoutParams1);
            
            //分隔线
            ImageView separtorView = new ImageView(this);
            layoutParams1 = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.MATCH_PARENT,
            		1);   
            // A 1 px line along each row's bottom edge separates it from the next row.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            separtorView.setBackgroundColor(0xFF6F6F6F);
            appView.addView(separtorView, layoutParams1);
            
            //动画效果
            playEntryAnimation(appView,i);
            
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
                
        //系统已经初始化
        if(GlobalState.screenWidth!=0&&GlobalState.screenHeight!=0)
        {
        	// The banner is 1/18 of the usable height, matching the menu bar in
        	// HorizontalActivity.
        	bannerHeight = GlobalState.screenHeight/18;
        	
        	//菜单栏
        	bannerLayout = new RelativeLayout(this);
        	bannerLayout.setBackgroundResource(R.drawable.menubanner);            
            bannerLayout.setId(bannerId);//设置菜单的id
            ViewGroup.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
            		ViewGroup.LayoutParams.MATCH_PARENT,
            		bannerHeight); //菜单栏的大小
            bannerLayout.setLayoutParams(bannerParams);           
            rootLayout.addView(bannerLayout); 
            
            //返回按钮
        	backButton = new ImageButton(this);
        	backButton.setBackgroundResource(R.drawable.back);
        	backButton.setId(backButtonId);     	
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
            		bannerHeight,
            		(int) (bannerHeight*0.7)); //大小
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);//居中
            bannerLayout.addView(backButton, backParams);         
            backButton.setOnClickListener(new FinishClickListener(this));
            
            //标题
            titleView = new TextView(this);
            titleView.setTextSize(20*GlobalState.textScale);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.WRAP_CONTENT,
            		RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(titleParams);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bannerLayout.addView(titleView, titleParams);
            
            loadingView = new TextView(this);
            // Any actionCode other than 101 to 104 leaves only the banner with an empty title.
            if(GlobalState.actionCode==101)
            {
            	//评论
            	showCommentForm();
            }
            else if(GlobalState.actionCode==102)
            {
            	//意见与建议
            	showFeedbackForm();
            }
            else if(GlobalState.actionCode==103)
            {
            	//精彩应用推荐
            	appList = new ArrayList();
            	titleView.setText("精彩应用推荐");
                loadingView.setText("加载中...");
                // This size is not multiplied by textScale, unlike the other texts here.
                loadingView.setTextSize(24);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        				RelativeLayout.LayoutParams.WRAP_CONTENT,
        				RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The centered loading text is added before the request is sent.
                rootLayout.addView(loadingView, layoutParams);
                
                //加载应用列表
                sendRequest("http://www.data.example/requestData.php?requestcode=1007", "null");
            }
            else if(GlobalState.actionCode==104)
            {
            	showContactInfo();
            }
        }
        else
        {
        	// When the screen size is still 0, opens FunnyLogoActivity to measure it and closes
        	// this screen.
        	Intent intent = new Intent();        	
    		intent.setClass(this, FunnyLogoActivity.class);
    		startActivity(intent);
    		
    		finish();
        }
        
       
    }   
    
    
}
