/*
 * Receives text; StringHandler calls it with the body fetched by HttpFetchTask.
 */
package com.alribex.funnygif;

public interface StringCallback {
	public void onText(String s);
}
