/*
 * Gson TypeToken subclass whose getType() yields LinkedList<ModuleInfo> for ListResponseHandler's
 * parse.
 */
package com.alribex.funnygif;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ModuleInfoListType extends TypeToken<LinkedList<ModuleInfo>> {
	final ListResponseHandler owner;

	ModuleInfoListType(ListResponseHandler owner) {
		this.owner = owner;
	}
}
