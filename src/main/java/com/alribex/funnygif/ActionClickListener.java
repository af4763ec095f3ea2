/*
 * Handles taps on the action buttons of a ModuleDetailView, choosing the action by comparing the
 * tapped view's id with the owner's button ids. Share and publish hand data to a new activity
 * through GlobalState static fields. Save defers to the owner unless the item is text. Praise
 * updates the local counts and reports the new count to the server through a UrlTextLoader.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class ActionClickListener implements View.OnClickListener {
	final ModuleDetailView owner;
	
	ActionClickListener(ModuleDetailView _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {
		// Ids are compared in order, so if two of the owner's buttons shared an id, only the first
		// matching branch would run.
		int id = v.getId();
        if (id == owner.shareButton.getId()) {
        	Activity activity = (Activity)owner.context;
            // 分享:
            GlobalState.shareTitle = owner.name;
            GlobalState.shareUrl = owner.moduleInfo.shareUrl;
            Intent intent = new Intent();
            intent.setClass(activity, ShareActivity.class);
            activity.startActivity(intent);
            System.out.println("分享");
        }
        // save
        else if (id == owner.saveButton.getId()) {
            // Text items show "not supported" and are not saved.
            if (owner.gifUrl.contains(".txt")) {
            	owner.toast = Toast.makeText(owner.context, "暂不支持", Toast.LENGTH_SHORT);
        		owner.toast.setGravity(Gravity.CENTER, 0, 0);
				owner.toast.show();
            }
            else
            	owner.saveFile();
        }
        // praise, praise++;
        else if (id == owner.praiseButton.getId()) {
        	// When GlobalState.sourceType is 303, praising is refused with a centered toast and
        	// nothing is counted or sent.
        	if (GlobalState.sourceType == 303) {
        		owner.toast = Toast.makeText(owner.context, "已经下载的图片暂时不支持点赞了！", Toast.LENGTH_SHORT);
				owner.toast.setGravity(Gravity.CENTER, 0, 0);
				owner.toast.show();
			}
        	else if (!owner.moduleInfo.praised) {
        		owner.moduleInfo.praised = true;
                owner.praiseCount++;
    			owner.moduleInfo.praises++;
    			owner.praiseLabel.setText(owner.praiseCount + ""); 
    	        // The count sent is the one already incremented, e.g. 41 becomes 41 + 1 = 42 and
    	        // the url ends with praises=42.
    	        String url = "http://www.server.example/requestData.php/s?requestcode=1003&type="+GlobalState.mediaCategory+"&id="+owner.itemId+"&praises=" + owner.praiseCount;
    	        System.out.println(url);
    	        owner.praiseRequest = new UrlTextLoader(url, new PraiseResultCallback(this));
        	}
        }
        else if (id == owner.publishButtonId) {
        	if (GlobalState.sourceType == 303) {
        		owner.toast = Toast.makeText(owner.context, "已经下载的图片暂时不支持评论了！", Toast.LENGTH_SHORT);
				owner.toast.setGravity(Gravity.CENTER, 0, 0);
				owner.toast.show();
			}
        	else {
        		// SubmitClickListener reads actionCode 101 as "submit a comment" when the user
        		// presses submit in OtherActivity.
        		GlobalState.actionCode =  101;
        		Intent intent = new Intent();
        		intent.setClass(owner.context, OtherActivity.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		owner.context.startActivity(intent);
        		// resourceName is read by SubmitClickListener only when the comment is submitted,
        		// so setting it after startActivity still happens before that click.
        		GlobalState.resourceName = owner.name;
        	}
        }
	}	
}
