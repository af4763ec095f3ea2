/*
 * Gson type token that captures the generic type LinkedList<AppInfo> for deserialization, and
 * keeps a reference to its AppListCallback.
 */
package com.alribex.funnygif;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class AppInfoListTypeToken extends TypeToken<LinkedList<AppInfo>> {
	final AppListCallback owner;
	
	AppInfoListTypeToken(AppListCallback owner_) {
		owner = owner_;
	}
}
