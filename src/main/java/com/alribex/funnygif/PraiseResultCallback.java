package com.alribex.funnygif;

/**
 * The server's reply to a praise from the detail view is ignored.
 */
class PraiseResultCallback implements StringCallback {
	final ActionClickListener owner;

	PraiseResultCallback(ActionClickListener listener) {
		owner = listener;
	}

	/**
	 * Left empty, so any reply, even an error text, changes nothing.
	 */
	@Override
	public void onText(String result) {
	}
}
