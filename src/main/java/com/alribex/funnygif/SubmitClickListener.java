/*
 * Submit handler for OtherActivity: when a network is available it sends either a comment or
 * feedback, chosen by GlobalState.actionCode, through the activity's sendRequest and then closes
 * the activity. Without a network it only shows a toast.
 */
package com.alribex.funnygif;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SubmitClickListener implements View.OnClickListener{
	final OtherActivity activity;
	
	SubmitClickListener(OtherActivity ac) {
		activity = ac;
	}
	
	@Override
    public void onClick(View view) {
    	ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Both an active network and the background-data setting are required before anything is
    	// sent.
    	if (connectivity.getActiveNetworkInfo() != null && connectivity.getBackgroundDataSetting()){
    		// submit a comment
    		if (GlobalState.actionCode == 101) {
				String comment = activity.commentInput.getText().toString();
				
				try {
					// URL-encoding keeps the text inside the query, e.g. "a b&c" becomes
					// "a+b%26c"; if UTF-8 is rejected the raw text is used.
					comment = URLEncoder.encode(comment, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				System.out.println(comment);
				
				// resourceName, set by ActionClickListener on publish, names the item the comment
				// belongs to.
				activity.requestUrl = "http://www.server.example/requestData.php/s?requestcode=1004&resname=" + GlobalState.resourceName + "&comment=" + comment;
				activity.noticeText = "评论已提交,将在审核通过后显示出来!";
				
				activity.sendRequest(activity.requestUrl, activity.noticeText);
				// finish runs right after sendRequest returns, so any later notice depends on how
				// sendRequest handles it.
				activity.finish();
			}
    		// submit feedback
			else if (GlobalState.actionCode == 102) {
				// Contact and feedback are joined with no separator before encoding.
				String idea = activity.contactInput.getText().toString() + activity.feedbackInput.getText().toString();
				try {
					idea = URLEncoder.encode(idea, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				activity.requestUrl = "http://www.server.example/requestData.php?requestcode=1005&idea=" + idea;
				activity.noticeText = "您的意见/建议已提交，感谢您的反馈!";
				activity.sendRequest(activity.requestUrl, activity.noticeText);	
				activity.finish();
			}
    	}
    	else {
    		Toast toast = Toast.makeText(activity.getBaseContext(), "网络接连失败，请稍后再试", Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
    	}
		
    }
}
