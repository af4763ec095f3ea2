/*
 * Click listener that closes its HorizontalActivity when the view is clicked.
 */
package com.alribex.funnygif;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener{
	final HorizontalActivity activity;
	
	FinishClickListener2(HorizontalActivity ac) {
		activity = ac;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
