/*
 * Touch listener that grows a ModuleDetailView's root layout so there is room below its publish
 * button.
 */
package com.alribex.funnygif;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class LayoutHeightTouchListener implements View.OnTouchListener {
	final ModuleDetailView owner;
	
	LayoutHeightTouchListener(ModuleDetailView _owner) {
		owner = _owner;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// grow the layout so the publish button stays reachable
		Button btn = owner.root.findViewById(owner.publishButtonId);
		if (btn != null && btn.getY() != 0) {
			// Example: button Y 1500, height 120, screen height 1920 gives a minimum height of
			// 1500 + 120 + 384 = 2004.
			owner.root.setMinimumHeight((int)(btn.getY() + btn.getHeight() +  GlobalState.screenHeight / 5));
		}
		// Returning false leaves the touch unconsumed, so scrolling and clicks still work.
		return false;
	}
	
}
