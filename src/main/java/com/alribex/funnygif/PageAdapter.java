/*
 * Supplies the page picker list with one row per page label, each a centered TextView. The row at
 * the selected index gets a red background. NavClickListener fills it through setPages and marks
 * the current page through setSelectedIndex.
 */
package com.alribex.funnygif;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class PageAdapter extends BaseAdapter {
	final MainGifActivity activity;
	/**
	 * Stays null until setPages is called, so setPages must come before the list asks for a count
	 * or a row.
	 */
	private ArrayList pages = null;

	private int selectedIndex = 0;

	public PageAdapter(MainGifActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * This only stores the index and does not notify the list, so the new highlight shows when
	 * rows are next drawn.
	 */
	void setSelectedIndex(int ind) {
		selectedIndex = ind;
	}

	/**
	 * Keeps the passed list itself as the adapter's data, then asks the list to redraw.
	 */
	public void setPages(ArrayList l) {
		pages = l;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row id, so ids stay stable only while the label order stays
		// the same.
		return position;
	}
	private View v = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		// A recycled row is emptied of its old TextView before a new one is added, so a row never
		// shows two labels.
		if (convertView != null) {
			((RelativeLayout) convertView).removeAllViews();
			v = convertView;
		} else {
			v = new RelativeLayout(activity.getBaseContext());
		}
		TextView tv = new TextView(activity.getBaseContext());

		tv.setText((String) pages.get(position));
		// The base size of 20 is scaled by GlobalState.textScale; a scale of 1.5 gives 30.
		tv.setTextSize(20 * GlobalState.textScale);
		tv.setTextColor(0xff222222);

		((RelativeLayout) v).addView(tv, lps);
		// Every row sets its background both ways, so a recycled row that was highlighted loses
		// the red unless it is the selected one.
		if (selectedIndex == position)
			v.setBackgroundColor(0xffff0000);
		else
			v.setBackgroundColor(0x00000000);
		return v;
	}

}
