/*
 * Builds the detail page for one item inside a ScrollView: a media area scaled to the screen
 * width, a title, an action bar with share, save, praise and comment buttons, the decoded comment
 * list and a publish button. Views are stacked with RelativeLayout BELOW rules that use fixed ids.
 * startGif and stopGif place and remove a GifView over the static image, release tears the tree
 * down, and requestOnce starts the single load of the media.
 */
package com.alribex.funnygif;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ModuleDetailView extends GifCell{
	
	/**
	 * Fixed ids that the BELOW rules below use as anchors; they must stay distinct from the button
	 * ids 501 to 503, 704 and the comment ids.
	 */
	private final int headerId = 700;
	private final int titleId = 701;
	private final int actionBarId = 702;
	private final int rootId = 703;
	private int contentHeight = 0;
	private int titleBarHeight = 0;
	private int actionBarHeight = 0;
	private RelativeLayout placeholderLayout = null;
	private ScrollView scrollView2 = null;
	private int pendingId = 0;
	private String fileName = null;
	private View mediaView = null;
	private Button commentButton = null;
	/**
	 * ActionClickListener and LayoutHeightTouchListener find the publish button by this id.
	 */
	final int publishButtonId= 704; 
    private int ringSize = 0;
    public Boolean loaded2 = false;
    
    /**
     * Skipped for text items and when a GifView is already shown; gifMode is set even when gifData
     * is still null, so no image is set until data arrives elsewhere.
     */
    public void startGif() {
    	if (!gifUrl.contains(".txt") && !gifMode) {
    		gifView = new com.gif.view.GifView(context);
	        gifView.a(width, height);
	        gifView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
	        gifView.setX(padding);
	        gifView.setY(padding);
	        contentLayout.addView(gifView);
	        if (gifData != null){
	        	gifView.setGifImage(gifData);
	        	if (imageView != null) imageView.setVisibility(View.INVISIBLE);
	        }
	        gifMode = true;
    	}
    }
    
    /**
     * Only acts for urls containing ".gif" with a live GifView, and brings the static image back.
     */
    public void stopGif() {
    	if (gifUrl.contains(".gif")) {
    		if (gifView != null) {
    			gifView.a();
    			contentLayout.removeView(gifView);
		        gifView = null;
		        gifMode = false;
		        if (imageView != null) imageView.setVisibility(View.VISIBLE);  
    		}
    	}
    }
	
	@Override
	protected void initLayout() {
		progressRing = new ProgressRing(context);
		// Example: a 1080-pixel wide screen gives a ring of (int)(0.12 * 1080) = 129 pixels, with
		// the image offset by half of that, 64.5.
		ringSize = (int)(0.12 *  GlobalState.screenWidth);  
		progressRing.setRingWidth(ringSize);
		progressRing.setRingHeight(ringSize);
		progressRing.setImageX((float)(0.5 * ringSize));
		progressRing.setImageY((float)(0.5 * ringSize));
		// ViewMessageHandler turns each message's what value into the ring's progress.
		uiHandler =  new ViewMessageHandler(this);
		
		fileName = gifUrl;
		screenWidth = GlobalState.screenWidth;
		screenHeight = GlobalState.screenHeight;
		
		root = new RelativeLayout(context);
		root.setId(rootId);
		scrollView = new ScrollView(context);
		scrollView.setX(posX);
		scrollView.setY(posY);
		scrollView.setId(itemId);
		
		titleBarHeight = 70;  
		int gifHeight = 0;
		
		// Example: screen 1080, padding 10, width 400 gives scale 1060 / 400 = 2.65, so height 300
		// becomes 795; width and height are overwritten, so later code sees the scaled sizes.
		scale = (screenWidth - padding * 2) * 1.0 / width * 1.0;
		width = (int)(width * scale);
		gifHeight = (int)(height * scale); 
		height = gifHeight;
		contentHeight = gifHeight + titleBarHeight;
		contentLayout = new RelativeLayout(context); 
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		contentLayout.setId(headerId);
		root.setBackgroundColor(0xff808174);
		
		root.addView(contentLayout, layoutParams);
		
		root.addView(progressRing.getImageView());
		
		titleView = new TextView(context);
		titleView.setText(name);
		titleView.setTextSize(20 *  GlobalState.textScale);
		titleView.setId(titleId);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(  
                   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
        layoutParams2.addRule(RelativeLayout.BELOW, headerId);  
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);  
		
        if (gifUrl.contains(".txt")) {
        	titleView.setTextColor(0xff880d00);
        }
        
        root.addView(titleView, layoutParams2);
        
        actionBarHeight = 70;
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams3= new RelativeLayout.LayoutParams(  
                screenWidth, actionBarHeight);  
        container.setBackgroundColor(0xffb2b2aa);
        container.setId(actionBarId);
        layoutParams3.addRule(RelativeLayout.BELOW, titleId);  
        root.addView(container, layoutParams3); 
        
        // add 3 buttons
	    iconSpacing = screenWidth / 15;
	    shareButton = new ImageButton(context);
	    shareButton.setId(501);
	    shareButton.setMinimumWidth(iconSpacing);
	    shareButton.setMaxHeight(actionBarHeight);
	    shareButton.setBackgroundColor(Color.TRANSPARENT);
	    shareButton.setImageResource(R.drawable.share);
	    shareButton.setX(screenWidth -(iconSpacing * 6));
	    shareButton.setOnClickListener(new ActionClickListener(this));
	    container.addView(shareButton);
	    
	    saveButton = new ImageButton(context);
	    saveButton.setId(502);
	    saveButton.setMinimumWidth(iconSpacing);
	    saveButton.setMaxHeight(actionBarHeight);
	    saveButton.setBackgroundColor(Color.TRANSPARENT);
	    saveButton.setImageResource(R.drawable.save);
	    saveButton.setX((float)(screenWidth -(4.5 * iconSpacing)));
	    saveButton.setOnClickListener(new ActionClickListener(this));
	    container.addView(saveButton);
	    
	    praiseButton = new ImageButton(context);
	    praiseButton.setId(503);
	    praiseButton.setMinimumWidth(iconSpacing);
	    praiseButton.setMaxHeight(actionBarHeight);
	    praiseButton.setBackgroundColor(Color.TRANSPARENT);
	    praiseButton.setImageResource(R.drawable.praises);
	    praiseButton.setX(screenWidth -(iconSpacing * 3));
	    praiseButton.setOnClickListener(new ActionClickListener(this));
	    container.addView(praiseButton);
	    
	    praiseLabel = new TextView(context);
	    praiseLabel.setText(praiseCount + "");
	    praiseLabel.setTextSize(18);
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Example: praise at 864 with spacing 72 puts the label at 864 + 129.6 = 993.6.
        praiseLabel.setX((float)(praiseButton.getX() + 1.8 * iconSpacing));
        container.addView(praiseLabel, params);
        
	    // add comment button and commentCount label
	    extraButton = new ImageButton(context);
	    extraButton.setMinimumWidth(iconSpacing);
	    extraButton.setMaxHeight(actionBarHeight);
	    extraButton.setBackgroundColor(Color.TRANSPARENT);
	    extraButton.setImageResource(R.drawable.comment);
	    extraButton.setX((float)(iconSpacing * 0.2));
	    extraButton.setOnClickListener(new ActionClickListener(this));
	    TextView extraLabel = new TextView(context);
	    extraLabel.setText("网友评论(" + this.commentCount+ "):");
	    extraLabel.setY(actionBarHeight / 10);
	    extraLabel.setTextSize(20);
	    extraLabel.setX(extraButton.getX() + actionBarHeight);
	    container.addView(extraButton);
	    container.addView(extraLabel);
	    
	    // Example: media 795, padding 10, bars 70 each and screen height 1920 give 795 + 30 + 70 +
	    // 70 + 384 = 1349.
	    int defaultHeight = gifHeight + padding * 3 + titleBarHeight + actionBarHeight + GlobalState.screenHeight / 5;
	    RelativeLayout.LayoutParams layoutParams4
	    = new RelativeLayout.LayoutParams(screenWidth, defaultHeight);
	    root.setLayoutParams(layoutParams4);
	    
	    // add comments when comment count > 0
	    if (this.commentCount != 0 && comment.length() > 10) {
	    	// each entry is a 10-character visitor part followed by the comment text
	    	String[] comments = comment.split("-%-");
	    	for (int i = 0; i < comments.length; i++) {
	    		String visitor = comments[i].substring(0, 10);
	    		
	    		String c = comments[i].substring(10);
	    		
	    		try {
					// Both parts are URL-decoded as UTF-8; if the encoding is rejected the raw
					// text is kept.
					visitor = URLDecoder.decode(visitor, "UTF-8");
					c = URLDecoder.decode(c, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	    		
	    		TextView tv = new TextView(context);
		    	tv.setText(" 游客 " + visitor);
		    	tv.setBackgroundColor(0xffd9d9d9);  // grey color
		    	// Headers use 10000000 + i and bodies 1000000 + i, so the chain runs action bar,
		    	// header 0, body 0, header 1, body 1, and so on.
		    	tv.setId(10000000 + i);
		    	
		    	RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(  
		                   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    	
		    	if (i == 0) params3.addRule(RelativeLayout.BELOW, actionBarId);  
		    	else params3.addRule(RelativeLayout.BELOW, 1000000 + i - 1);
		    	root.addView(tv, params3);
		    	
		    	TextView tv2 = new TextView(context);
		    	tv2.setText("     " + c + "\n");
		    	tv2.setBackgroundColor(0xffa2a2a2);
		    	tv2.setTextSize(19 *  GlobalState.textScale);
		    	RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(  
		                   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    	tv2.setId(1000000 + i);
		    	params4.addRule(RelativeLayout.BELOW, 10000000 + i);
		    	root.addView(tv2, params4);
	    	}
	    	
	    	// add a comment button
		    commentButton = new Button(context);
		    commentButton.setId(publishButtonId);
		    commentButton.setOnClickListener(new ActionClickListener(this));
		    RelativeLayout.LayoutParams layoutParams5
		    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	    	// The publish button goes below the last comment body, the end of that chain.
	    	layoutParams5.addRule(RelativeLayout.BELOW, 1000000 + (comments.length - 1));
		    commentButton.setText("发表评论");
		    commentButton.setTextSize(26 *  GlobalState.textScale);
		    root.addView(commentButton, layoutParams5);
	    }
	    else {
	    	// add a comment button
		    commentButton = new Button(context);
		    commentButton.setId(publishButtonId);
		    commentButton.setOnClickListener(new ActionClickListener(this));
		    RelativeLayout.LayoutParams layoutParams5
		    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    layoutParams5.addRule(RelativeLayout.BELOW, actionBarId);
		    commentButton.setLayoutParams(layoutParams5);
		    
		    commentButton.setText("发表评论");
		    commentButton.setTextSize(26 *  GlobalState.textScale);
		    root.addView(commentButton, layoutParams5);
	    }
	    // Lets the root grow on touch once the publish button has a position.
	    root.setOnTouchListener(new LayoutHeightTouchListener(this));
	    
	    // add the RelativeLayout to ScrollView
	    scrollView.addView(root);
	    
	    // Urls with ".gif" or ".jpg" get an image view at the scaled size; anything else gets a
	    // text view.
	    if(gifUrl.contains(".gif") || gifUrl.contains(".jpg")){
	        imageView = new ImageView(context);
	        imageView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
	        contentLayout.addView(imageView);
	    }else{
	        textView = new TextView(context);
	        textView.setTextSize(20 *  GlobalState.textScale);
	        contentLayout.addView(textView);
	    }
	}
	
	@Override
	public void release() {
		// The superclass releases first, then the view tree is emptied from the ScrollView inward
		// and the progress ring is recycled.
		super.release();
		scrollView.removeAllViews();
		root.removeAllViews();
		container.removeAllViews();
		if (progressRing != null) progressRing.recycle();
	}
	
	public ModuleDetailView(Context context, ModuleInfo moduleInfo_) {
		super(context, moduleInfo_);
	}
	
	@Override
	public void requestOnce() {
		// The requested flag makes repeated calls load the media only once.
		if(!requested) {
			requested = true;
			this.load(gifUrl);
		}
	}

}
