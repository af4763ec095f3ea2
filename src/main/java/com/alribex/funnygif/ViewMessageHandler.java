/*
 * Handler that sets the owning ModuleDetailView's progress ring to the value carried in each
 * message's what field.
 */
package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

class ViewMessageHandler extends Handler {
	final ModuleDetailView owner;
	
	ViewMessageHandler(ModuleDetailView owner_) {
		owner = owner_;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	owner.progressRing.setProgress(msg.what);
    }
}
