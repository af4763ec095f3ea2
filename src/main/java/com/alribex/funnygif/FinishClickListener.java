/*
 * Closes the owning OtherActivity when the view it is attached to is clicked.
 */
package com.alribex.funnygif;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final OtherActivity activity;

    FinishClickListener(OtherActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
