/*
 * Opens the item's jumpurl with an ACTION_VIEW intent when clicked, letting the system choose the
 * activity that handles it.
 */
package com.alribex.funnygif;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class JumpClickListener implements View.OnClickListener {
    final OtherActivity activity;
    private final AppInfo appInfo;

    JumpClickListener(OtherActivity owner, AppInfo info) {
        activity = owner;
        appInfo = info;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(appInfo.jumpurl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
