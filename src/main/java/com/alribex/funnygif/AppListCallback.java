/*
 * Handles the text reply to an app-list request, and only when GlobalState.actionCode is 103. It
 * cleans the text, cuts off a four-character prefix and parses the rest with Gson as a list of
 * AppInfo. Each entry is appended to the owning OtherActivity's appList, and the activity is then
 * told to loadAppList.
 */
package com.alribex.funnygif;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.LinkedList;

class AppListCallback implements StringCallback {
    final OtherActivity activity;

    AppListCallback(OtherActivity owner) {
        activity = owner;
    }

    @Override
    public void onText(String result) {
        if (GlobalState.actionCode == 103) {
            try {
                result = result.replace(URLDecoder.decode("%EF%BB%BF", "UTF-8"), "");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            System.out.println(result);
            // The first four characters come before the JSON; text with nothing after them is
            // ignored.
            if (result.length() < 5)
                return;
            result = result.substring(4);
            Type type = new AppInfoListTypeToken(this).getType();
            Gson gson = new Gson();
            LinkedList<AppInfo> appList = gson.fromJson(result, type);
            // Gson returns null when only whitespace follows the prefix, and the activity's list
            // is then left unchanged.
            if (appList == null)
                return;
            for (AppInfo info : appList) {
                activity.appList.add(info);
            }
            activity.loadAppList();
        }
    }
}
