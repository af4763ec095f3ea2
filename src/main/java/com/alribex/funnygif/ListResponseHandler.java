/*
 * Handles the server's text replies for MainGifActivity. The first four characters are a status
 * code, and the rest is the body. For a page reply, the JSON list of ModuleInfo is merged into the
 * shared items list, cells are laid out and loaded, and the tab's page number is saved and shown
 * in the menu title. For a count reply, it derives per-category new-item counts and maximum page
 * numbers. Nearly all state lives on the activity, so this handler writes fields that the
 * activity's other code reads.
 */
package com.alribex.funnygif;

import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;

class ListResponseHandler implements StringCallback {
	final MainGifActivity activity;
	/**
	 * Signed tab code: the sign picks append (positive) or prepend and rebuild (negative), and the
	 * magnitude picks the tab, e.g. -403.
	 */
	private final int direction;
	/**
	 * List shared with the caller; parsed entries are added to it in place, and it is then handed
	 * to layoutModules.
	 */
	private final ArrayList items;

	ListResponseHandler(MainGifActivity activity, int dir, ArrayList props) {
		this.activity = activity;
		direction = dir;
		items = props;
	}

	@Override
	public void onText(String result) {
		// A reply shorter than five characters cannot hold the four-digit code plus a body, so it
		// is ignored with no state changed.
		if (result.length() < 5)
			return;
		// Removes every occurrence of the character URL-decoded from these escaped bytes, so it
		// cannot shift the fixed-width code at the start.
		try {
			result = result
					.replace(URLDecoder.decode("%EF%BB%BF", "UTF-8"), "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A non-numeric prefix throws NumberFormatException out of onText, with statusCode left
		// unchanged.
		activity.statusCode = Integer.parseInt(result.substring(0, 4));
		result = result.substring(4);

		if (activity.statusCode == activity.pageRequestCode) {

			if (result != null) {
				// The TypeToken subclass carries the generic element type that Gson needs to build
				// ModuleInfo objects rather than plain maps.
				Type listType = new ModuleInfoListType(this).getType();
				Gson gson = new Gson();
				LinkedList<ModuleInfo> moduleProperties = gson.fromJson(result,
						listType);
				System.out.println("lsatState" + activity.lastTab
						+ "   state" + activity.currentTab);
				System.out.println(result);
				// Positive direction appends in server order. Otherwise each entry is inserted at
				// counter, so the batch lands at the front in its own order: [A,B] before [X]
				// gives [A,B,X]. A zero direction also takes this path.
				if (direction > 0) {
					for (ModuleInfo properties : moduleProperties) {
						properties.init();
						items.add(properties);
					}
				} else {
					int counter = 0;
					for (ModuleInfo properties : moduleProperties) {
						properties.init();
						items.add(counter, properties);
						counter++;
					}
				}
				activity.lastTab = activity.currentTab;
				int pageMode = direction;

				// Only a negative direction clears the screen. Each loaded GifCell is detached
				// from activeContent, stopped and released. The walk goes from the end so that
				// remove(i) never shifts an index still to visit.
				if (direction < 0) {
					pageMode = direction * -1;
					for (int i = activity.loadedModules.size() - 1; i >= 0; i--) {
						GifCell currentModuleView = activity.loadedModules
								.get(i);
						RelativeLayout layout = currentModuleView.getLayout();
						activity.activeContent.removeView(layout);
						currentModuleView.stopLoading();
						currentModuleView.release();
						activity.loadedModules.remove(i);
					}
				}

				// Positions are recomputed over the whole list, and then a load pass runs for the
				// current scroll offset.
				activity.layoutModules(items);
				System.out.println("json解析完成");
				activity.lastScrollPosition = -5000;
				activity.loadModulesIfNeeded(
						activity.activeScroll.getScrollY(),
						activity.moduleList);

				// The magnitude selects the tab. The saved page is the tab's page plus its down or
				// up step, by the sign of direction. It is then persisted and shown as saved/max;
				// e.g. 400 with page 3 and step 1 saves 4.
				switch (pageMode) {
				case 400:
					if (direction > 0)
						activity.savedFunnyPage = activity.funnyPage
								+ activity.funnyScrollDown;
					else
						activity.savedFunnyPage = activity.funnyPage
								+ activity.funnyScrollUp;
					activity.saveIntPreference("funny_page",
							activity.savedFunnyPage);
					activity.menuTitle.setText("搞 笑(" + activity.savedFunnyPage
							+ "/" + activity.funnyMaxPage + ")▽");
					break;
				case 403:
					if (direction > 0)
						activity.savedAnimalPage = activity.animalPage
								+ activity.animalScrollDown;
					else
						activity.savedAnimalPage = activity.animalPage
								+ activity.animalScrollUp;
					activity.saveIntPreference("animal_page",
							activity.savedAnimalPage);
					activity.menuTitle.setText("动 物(" + activity.savedAnimalPage
							+ "/" + activity.animalMaxPage + ")▽");
					break;
				case 301:
					if (direction > 0)
						activity.savedAllPicPage = activity.allPicPage
								+ activity.allPicScrollDown;
					else
						activity.savedAllPicPage = activity.allPicPage
								+ activity.allPicScrollUp;
					activity.saveIntPreference("allPicture_page",
							activity.savedAllPicPage);
					activity.menuTitle.setText("最新动图("
							+ activity.savedAllPicPage + "/"
							+ activity.allPicMaxPage + ")▽");
					break;
				case 401:
					if (direction > 0)
						activity.savedTheoryPage = activity.theoryPage
								+ activity.theoryScrollDown;
					else
						activity.savedTheoryPage = activity.theoryPage
								+ activity.theoryScrollUp;
					activity.saveIntPreference("theory_page",
							activity.savedTheoryPage);
					activity.menuTitle.setText("科普/原理动图("
							+ activity.savedTheoryPage + "/"
							+ activity.theoryMaxPage + ")▽");
					break;
				case 300:
					if (direction > 0)
						activity.savedHotPage = activity.hotPage
								+ activity.hotScrollDown;
					else
						activity.savedHotPage = activity.hotPage
								+ activity.hotScrollUp;
					activity.saveIntPreference("hot_page", activity.savedHotPage);
					activity.menuTitle.setText("最 热(" + activity.savedHotPage
							+ "/" + activity.hotMaxPage + ")▽");
					break;
				case 402:
					if (direction > 0)
						activity.savedRecommendPage = activity.recommendPage
								+ activity.recommendScrollDown;
					else
						activity.savedRecommendPage = activity.recommendPage
								+ activity.recommendScrollUp;
					activity.saveIntPreference("recommend_page",
							activity.savedRecommendPage);
					activity.menuTitle.setText("推 荐("
							+ activity.savedRecommendPage + "/"
							+ activity.recommendMaxPage + ")▽");
					break;
				case 404:
					if (direction > 0)
						activity.savedTrafficPage = activity.trafficPage
								+ activity.trafficScrollDown;
					else
						activity.savedTrafficPage = activity.trafficPage
								+ activity.trafficScrollUp;
					activity.saveIntPreference("traffic_page",
							activity.savedTrafficPage);
					activity.menuTitle.setText("交 通("
							+ activity.savedTrafficPage + "/"
							+ activity.trafficMaxPage + ")▽");
					break;
				}
				activity.activeContent.setY(activity.topOffset);
				activity.pageLoaded = true;
				// Only when the current tab is back on page 1 is its latest total stored as the
				// old count and its new-item badge cleared. A later count reply then measures new
				// items from that total.
				if (activity.savedAllPicPage == 1
						&& activity.currentTab == 301) {
					activity.saveIntPreference("old_allPictures",
							activity.allPicturesCount);
					activity.allPicNewCount = 0;
					activity.countText.setText("");
				}
				if (activity.savedFunnyPage == 1
						&& activity.currentTab == 400) {
					activity.saveIntPreference("old_funnys",
							activity.funnysCount);
					activity.funnyNewCount = 0;
					activity.countText.setText("");
				}
				if (activity.savedTheoryPage == 1
						&& activity.currentTab == 401) {
					activity.saveIntPreference("old_theorys",
							activity.theoryCount);
					activity.theoryNewCount = 0;
					activity.countText.setText("");
				}
				if (activity.savedAnimalPage == 1
						&& activity.currentTab == 403) {
					activity.saveIntPreference("old_animals",
							activity.animalsCount);
					activity.animalNewCount = 0;
					activity.countText.setText("");
				}
				if (activity.savedTrafficPage == 1
						&& activity.currentTab == 404) {
					activity.saveIntPreference("old_traffics",
							activity.trafficsCount);
					activity.trafficNewCount = 0;
					activity.countText.setText("");
				}
				if (activity.savedRecommendPage == 1
						&& activity.currentTab == 402) {
					activity.saveIntPreference("old_recommends",
							activity.recommendsCount);
					activity.recommendNewCount = 0;
					activity.countText.setText("");
				}
			}
		} else if (activity.statusCode == activity.listRequestCode) {
			System.out.println(result);
			// The body is six counts joined by "-%-", in order: all pictures, funny, theory,
			// recommend, animal, traffic. Fewer fields throws ArrayIndexOutOfBoundsException.
			activity.countFields = result.split("-%-");
			// New count is the server total minus the last stored total; it can be negative if the
			// server total drops.
			activity.allPicNewCount = Integer.parseInt(activity.countFields[0])
					- activity.oldAllPicturesCount;
			activity.funnyNewCount = Integer.parseInt(activity.countFields[1])
					- activity.oldFunnysCount;
			activity.animalNewCount = Integer.parseInt(activity.countFields[4])
					- activity.oldAnimalsCount;
			activity.theoryNewCount = Integer.parseInt(activity.countFields[2])
					- activity.oldTheoryCount;
			activity.recommendNewCount = Integer.parseInt(activity.countFields[3])
					- activity.oldRecommendsCount;
			activity.trafficNewCount = Integer.parseInt(activity.countFields[5])
					- activity.oldTrafficsCount;
			activity.allPicturesCount = Integer
					.parseInt(activity.countFields[0]);
			activity.funnysCount = Integer.parseInt(activity.countFields[1]);
			activity.theoryCount = Integer.parseInt(activity.countFields[2]);
			activity.recommendsCount = Integer.parseInt(activity.countFields[3]);
			activity.animalsCount = Integer.parseInt(activity.countFields[4]);
			activity.trafficsCount = Integer.parseInt(activity.countFields[5]);

			// Integer division plus one, so 45 items with pageSize 20 give 3 pages, and exactly 40
			// also give 3. The hot tab shares the all-pictures total.
			activity.allPicMaxPage = activity.allPicturesCount
					/ activity.pageSize + 1;
			activity.hotMaxPage = activity.allPicturesCount / activity.pageSize
					+ 1;
			activity.funnyMaxPage = activity.funnysCount / activity.pageSize
					+ 1;
			activity.theoryMaxPage = activity.theoryCount / activity.pageSize
					+ 1;
			activity.recommendMaxPage = activity.recommendsCount
					/ activity.pageSize + 1;
			activity.animalMaxPage = activity.animalsCount / activity.pageSize
					+ 1;
			activity.trafficMaxPage = activity.trafficsCount
					/ activity.pageSize + 1;

			// Only the all-pictures tab shows its new-item count in countText here.
			if (activity.allPicNewCount != 0
					&& activity.currentTab == 301) {
				activity.countText.setText(Integer
						.toString(activity.allPicNewCount));
			}

			// Persists the updated counts through the activity; a reply with status 1006 changes
			// nothing beyond statusCode.
			activity.savePreferences();
			System.out.println("funnys=" + activity.funnysCount);
		} else if (activity.statusCode == 1006) {
			System.out.println("已经没有更多 了");
		}

	}

}
