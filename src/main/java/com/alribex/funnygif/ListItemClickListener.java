/*
 * Handles a tap on a page-picker row by reloading the current tab at the chosen page. Each known
 * tab stores the new page number and resets its two scroll counters. It then hides the picker,
 * marks the chosen row, and removes every shown cell. Finally it clears the module list, scrolls
 * to the top and asks the activity for the new page.
 */
package com.alribex.funnygif;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Page picker rows: row N loads page N + 1 of the current tab in place of what is shown.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MainGifActivity activity;

	ListItemClickListener(MainGifActivity owner) {
		activity = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are numbered from 0 and pages from 1, so tapping row 1 asks for page 2.
		int page = position + 1;
		String type = null;
		// These are the lists the reply fills for most tabs; only the all-pictures case below
		// swaps in its own pair.
		ArrayList modules = activity.currentModules;
		ArrayList cells = activity.visibleModules;
		switch (activity.currentTab) {
		case 300:
			type = "hot";
			activity.hotPage = page;
			activity.hotScrollDown = 0;
			activity.hotScrollUp = 0;
			break;
		case 301:
			type = "allpicture";
			activity.allPicPage = page;
			activity.allPicScrollDown = 0;
			activity.allPicScrollUp = 0;
			modules = activity.allPicModules;
			cells = activity.cachedModules;
			break;
		case 400:
			type = "funny";
			activity.funnyPage = page;
			activity.funnyScrollDown = 0;
			activity.funnyScrollUp = 0;
			break;
		case 401:
			type = "theory";
			activity.theoryPage = page;
			activity.theoryScrollDown = 0;
			activity.theoryScrollUp = 0;
			break;
		case 402:
			type = "recommend";
			activity.recommendPage = page;
			activity.recommendScrollDown = 0;
			activity.recommendScrollUp = 0;
			break;
		case 403:
			type = "animal";
			activity.animalPage = page;
			activity.animalScrollDown = 0;
			activity.animalScrollUp = 0;
			break;
		case 404:
			type = "traffic";
			activity.trafficPage = page;
			activity.trafficScrollDown = 0;
			activity.trafficScrollUp = 0;
			break;
		// Any other tab, such as the saved tab, returns here, so the picker stays open and nothing
		// is cleared.
		default:
			return;
		}
		activity.latestPanel.setVisibility(View.INVISIBLE);
		activity.overlay.setVisibility(View.INVISIBLE);
		activity.listAdapter.setSelectedIndex(position);
		// Walking backwards keeps remove(i) from shifting cells that have not been visited yet.
		// Each cell leaves the layout, stops loading and is released before it drops out of the
		// list.
		for (int i = activity.loadedModules.size() - 1; i >= 0; i--) {
			GifCell cell = activity.loadedModules.get(i);
			activity.activeContent.removeView(cell.getLayout());
			cell.stopLoading();
			cell.release();
			activity.loadedModules.remove(i);
		}
		// Removing a list from itself empties it.
		activity.moduleList.removeAll(activity.moduleList);
		activity.activeScroll.scrollTo(0, 0);
		// The current tab code goes along with the request, so the reply can be matched to the tab
		// that asked for it.
		activity.requestModules("http://www.media-host.example/requestData.php/s?type=" + type
				+ "&requestcode=1002&page=" + page, modules, cells, activity.currentTab);
	}
}
