/*
 * Dismisses the clear-cache confirmation dialog when its cancel button is pressed, taking no other
 * action.
 */
package com.alribex.funnygif;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final NavClickListener owner;

    CancelDialogListener(NavClickListener nc) {
	owner = nc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
       }
}
