/*
 * Routes every click in the main screen by view id to tab switching, dialogs, other activities,
 * the page picker and a refresh. Tabs 300 and 400-404 load a page through requestModules after
 * fixing the saved page and zeroing the scroll counters. Tab 301 shows modules it already holds.
 * Tabs 302-304 show local panels. Ids 405-411 open a dialog, an activity or an update check. Id
 * 410 fills the page picker from the current tab's maximum page, and 809 hides it. Id 580 drops
 * all loaded modules and asks for page 1 again. All state lives in the MainGifActivity passed in,
 * and in GlobalState.
 */
package com.alribex.funnygif;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

class NavClickListener implements View.OnClickListener {
	/**
	 * Shared by the dialog listeners this class creates, which reach the activity through it.
	 */
	final MainGifActivity activity;

	NavClickListener(MainGifActivity activity) {
		this.activity = activity;
	}

	// currentTab: 300 最热, 301 最新, 302 分类, 303 已下载, 304 更多, 400-404 各分类
	@Override
	public void onClick(View v) {
		// View ids are set in code as plain numbers, so every branch below compares against those
		// numbers, not resource ids.
		int viewId = v.getId();
		System.out.println("被点击控件的ID " + viewId);
		// Re-clicking the hot tab while it is current does nothing, so the loaded page is not
		// fetched twice.
		if (viewId == 300) {
			if (activity.currentTab != 300) {

				activity.currentTab = 300;
				// The saved page can exceed a smaller maximum page count, so it falls back to page
				// 1 before the title shows it.
				if (activity.savedHotPage > activity.hotMaxPage) {
					activity.savedHotPage = 1;
				}
				activity.menuTitle.setText("最 热(" + activity.savedHotPage + "/"
						+ activity.hotMaxPage + ")▽");
				// The hot tab shares lowerScroll and lowerContent with the category tabs 400-404.
				activity.switchTab(activity.lowerScroll, activity.lowerContent);

				activity.hotScrollDown = 0;
				activity.hotScrollUp = 0;
				// Zeroing the scroll counters and copying the clamped saved page into hotPage
				// makes paging start from the page about to load.
				activity.hotPage = activity.savedHotPage;

				// Clears pageLoaded so scrolling asks for no further page until this tab's page has
				// arrived.
				activity.pageLoaded = false;
				// Starts the content below the pull-down bar, at bannerHeight, so the loading strip
				// stays out of view.
				activity.activeContent.setY(activity.bannerHeight);
				// The page number comes from the clamped saved page, so a saved page of 3 asks for
				// page=3.
				final String hotUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=hot&requestcode=1002&page="
						+ Integer.toString(activity.savedHotPage);
				// Tabs 300 and 400-404 all pass the same currentModules and visibleModules lists,
				// along with their own tab code.
				activity.requestModules(hotUrl, activity.currentModules,
						activity.visibleModules, 300);
				System.out.println("joke");
				// The hot tab uses the same media category value as the newest tab.
				GlobalState.mediaCategory = "allpicture";
				activity.highlightTab(activity.hotButton);
			}

		} else if (viewId == 301) {
			// Unlike the other content tabs, the newest tab sends no request and does not clamp
			// its saved page for the title.
			if (activity.currentTab != 301) {
				activity.currentTab = 301;
				activity.menuTitle.setText("最新动图 (" + activity.savedAllPicPage
						+ "/" + activity.allPicMaxPage + ")▽");
				activity.switchTab(activity.upperScroll, activity.upperContent);
				// Points moduleList, loadedModules and GlobalState.items at the newest tab's kept
				// lists, so layoutModules redraws modules it already holds.
				activity.moduleList = activity.allPicModules;
				activity.loadedModules = activity.cachedModules;
				GlobalState.items = activity.allPicModules;
				activity.layoutModules(activity.moduleList);

				GlobalState.mediaCategory = "allpicture";
				activity.highlightTab(activity.allPicButton);
			}
		} else if (viewId == 302) {
			// Leaving tab 301 for the category view first saves the newest tab's scroll position
			// through recycleModulesAsync.
			if (activity.currentTab == 301) {
				activity.recycleModulesAsync(activity.upperScroll.getScrollY(),
						activity.moduleList);
			}
			if (activity.currentTab != 302) {
				activity.currentTab = 302;
				activity.menuTitle.setText("分类 ");
				activity.switchTab(null, activity.categoryLayout);
				activity.highlightTab(activity.classifyButton);
				// The offset is 1.1 times the animal icon's width, truncated to int; a 95 px width
				// gives 104.5, which becomes 104.
				int translation = (int) (activity.animalIcon
						.getWidth() * 1.1);
				// Each icon starts offset by the same distance on a different side, with animal
				// and traffic offset along one axis and theory and recommend along the other, and
				// every slide lasts 500.
				activity.animateTranslation(activity.animalIcon, translation,
						0, 0, 0, 500);
				activity.animateTranslation(activity.theoryIcon, 0, 0,
						translation, 0, 500);
				activity.animateTranslation(activity.trafficIcon, -translation,
						0, 0, 0, 500);
				activity.animateTranslation(activity.recommendIcon, 0, 0,
						-translation, 0, 500);
			}
		} else if (viewId == 303) {

			// Shows saved GIFs from loadSavedGifs without switchTab. The refresh branch (580) and
			// pull-down are both turned off while this tab is current.
			if (activity.currentTab != 303) {
				activity.currentTab = 303;
				activity.menuTitle.setText("已下载的图片");
				activity.loadSavedGifs();
				activity.highlightTab(activity.saveButton);
			}
		} else if (viewId == 304) {
			if (activity.currentTab != 304) {
				activity.currentTab = 304;
				activity.menuTitle.setText("更多");
				// Integer division rounds the byte count down to whole megabytes: 5,000,000 bytes
				// gives 4882 KB and then 4M, and anything under 1 MB shows 0M.
				long cacheSize = GlobalState.getFolderSize(new File(
						"/mnt/sdcard/funnygif/cache/")) / 1024 / 1024;
				activity.clearCacheButton
						.setText("清除缓存   " + cacheSize + "M");
				activity.switchTab(null, activity.menuPanel);
				activity.highlightTab(activity.moreButton);
				// The second argument rises from 1 to 6 in button order, giving each button its
				// own place in the slide-in.
				activity.animateSlideIn(activity.contactButton, 1);
				activity.animateSlideIn(activity.feedbackButton, 2);
				activity.animateSlideIn(activity.shareButton, 3);
				activity.animateSlideIn(activity.appsButton, 4);
				activity.animateSlideIn(activity.clearCacheButton, 5);
				activity.animateSlideIn(activity.checkUpdateButton, 6);

			}

			// Printed on every click of this button, even when the tab is already current.
			System.out.println("更多");
		}
		else if (viewId == 400) {
			// Category ids 400-404 have no current-tab guard, so tapping the same category again
			// reloads its saved page.
			activity.currentTab = 400;
			// A saved page past the maximum falls back to 1 before it is shown and requested, the
			// same rule the hot tab uses.
			if (activity.savedFunnyPage > activity.funnyMaxPage) {
				activity.savedFunnyPage = 1;
			}
			activity.menuTitle.setText("搞 笑(" + activity.savedFunnyPage + "/"
					+ activity.funnyMaxPage + ")▽");
			activity.switchTab(activity.lowerScroll, activity.lowerContent);

			activity.funnyScrollDown = 0;
			activity.funnyScrollUp = 0;
			activity.funnyPage = activity.savedFunnyPage;
			// The content is placed at bannerHeight and pageLoaded is cleared before the request,
			// as in the hot tab.
			activity.activeContent.setY(activity.bannerHeight);

			activity.pageLoaded = false;
			// Only the type value and the saved page change between the category requests. A saved
			// page of 2 gives type=funny and page=2.
			final String funnyUrl = "http://www.media-host.example/"
					+ "requestData.php/s?type=funny&requestcode=1002&page="
					+ Integer.toString(activity.savedFunnyPage);
			activity.requestModules(funnyUrl, activity.currentModules,
					activity.visibleModules, 400);

			GlobalState.mediaCategory = "funny";
		} else if (viewId == 401) {
			// Same sequence as tab 400, with the theory page fields and media category.
			activity.currentTab = 401;
			if (activity.savedTheoryPage > activity.theoryMaxPage) {
				activity.savedTheoryPage = 1;
			}
			activity.menuTitle.setText("科普/原理动图(" + activity.savedTheoryPage + "/"
					+ activity.theoryMaxPage + ")▽");
			activity.switchTab(activity.lowerScroll, activity.lowerContent);

			activity.theoryScrollDown = 0;
			activity.theoryScrollUp = 0;
			activity.theoryPage = activity.savedTheoryPage;
			activity.activeContent.setY(activity.bannerHeight);

			activity.pageLoaded = false;

			final String theoryUrl = "http://www.media-host.example/"
					+ "requestData.php/s?type=theory&requestcode=1002&page="
					+ Integer.toString(activity.savedTheoryPage);
			activity.requestModules(theoryUrl, activity.currentModules,
					activity.visibleModules, 401);

			GlobalState.mediaCategory = "theory";
			System.out.println("theory");
		} else if (viewId == 402) {
			// Same sequence as tab 400, using the recommend fields.
			activity.currentTab = 402;
			if (activity.savedRecommendPage > activity.recommendMaxPage) {
				activity.savedRecommendPage = 1;
			}
			activity.menuTitle.setText("推 荐(" + activity.savedRecommendPage + "/"
					+ activity.recommendMaxPage + ")▽");
			activity.switchTab(activity.lowerScroll, activity.lowerContent);

			activity.recommendScrollDown = 0;
			activity.recommendScrollUp = 0;
			activity.recommendPage = activity.savedRecommendPage;
			activity.activeContent.setY(activity.bannerHeight);
			activity.pageLoaded = false;

			final String recommendUrl = "http://www.media-host.example/"
					+ "requestData.php/s?type=recommend&requestcode=1002&page="
					+ Integer.toString(activity.savedRecommendPage);
			activity.requestModules(recommendUrl, activity.currentModules,
					activity.visibleModules, 402);

			GlobalState.mediaCategory = "recommend";
		} else if (viewId == 403) {
			// Same sequence as tab 400, using the animal fields.
			activity.currentTab = 403;
			if (activity.savedAnimalPage > activity.animalMaxPage) {
				activity.savedAnimalPage = 1;
			}
			activity.menuTitle.setText("动 物(" + activity.savedAnimalPage + "/"
					+ activity.animalMaxPage + ")▽");
			activity.switchTab(activity.lowerScroll, activity.lowerContent);

			activity.animalScrollDown = 0;
			activity.animalScrollUp = 0;
			activity.animalPage = activity.savedAnimalPage;
			activity.activeContent.setY(activity.bannerHeight);
			activity.pageLoaded = false;

			final String animalUrl = "http://www.media-host.example/"
					+ "requestData.php/s?type=animal&requestcode=1002&page="
					+ Integer.toString(activity.savedAnimalPage);
			activity.requestModules(animalUrl, activity.currentModules,
					activity.visibleModules, 403);

			GlobalState.mediaCategory = "animal";
		} else if (viewId == 404) {
			// Same sequence as tab 400, using the traffic fields.
			activity.currentTab = 404;
			if (activity.savedTrafficPage > activity.trafficMaxPage) {
				activity.savedTrafficPage = 1;
			}
			activity.menuTitle.setText("交 通(" + activity.savedTrafficPage + "/"
					+ activity.trafficMaxPage + ")▽");
			activity.switchTab(activity.lowerScroll, activity.lowerContent);

			activity.trafficScrollDown = 0;
			activity.trafficScrollUp = 0;
			activity.trafficPage = activity.savedTrafficPage;
			activity.activeContent.setY(activity.bannerHeight);

			activity.pageLoaded = false;
			final String trafficUrl = "http://www.media-host.example/"
					+ "requestData.php/s?type=traffic&requestcode=1002&page="
					+ Integer.toString(activity.savedTrafficPage);
			activity.requestModules(trafficUrl, activity.currentModules,
					activity.visibleModules, 404);

			GlobalState.mediaCategory = "traffic";
		} else if (viewId == 405) {
			// The confirm button deletes the cache through ClearCacheConfirmListener, and the
			// cancel button only dismisses the dialog. Both get this listener as their owner.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setMessage("是否清除缓存？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new ClearCacheConfirmListener(this));
			builder.setNegativeButton("取消", new CancelDialogListener(this));
			builder.create().show();
		} else if (viewId == 408) {
			// actionCode tells OtherActivity which page to open: 102 feedback, 103 apps, 104
			// contact. It must be set before startActivity.
			GlobalState.actionCode = 102;
			// The activity is started from the base context, which is not an Activity, so
			// FLAG_ACTIVITY_NEW_TASK is required or startActivity throws.
			Intent intentOpenBrowser = new Intent();
			intentOpenBrowser.setClass(activity
					.getBaseContext(), OtherActivity.class);
			intentOpenBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.getBaseContext().startActivity(intentOpenBrowser);
		} else if (viewId == 407) {
			// GlobalState.shareUrl must be set before startActivity, because ShareActivity gets no
			// extras in the intent.
			Intent share = new Intent();
			share.setClass(activity, ShareActivity.class);
			GlobalState.shareUrl = "http://www.media-host.example/" + "funnygif.apk";
			activity.startActivity(share);
		} else if (viewId == 409) {
			// Same launch as id 408, with actionCode 104.
			GlobalState.actionCode = 104;
			Intent intentOpenBrowser = new Intent();
			intentOpenBrowser.setClass(activity
					.getBaseContext(), OtherActivity.class);
			intentOpenBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.getBaseContext().startActivity(intentOpenBrowser);
		} else if (viewId == 406) {
			// Same launch as id 408, with actionCode 103.
			GlobalState.actionCode = 103;
			Intent intentOpenBrowser = new Intent();
			intentOpenBrowser.setClass(activity
					.getBaseContext(), OtherActivity.class);
			intentOpenBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.getBaseContext().startActivity(intentOpenBrowser);
		} else if (viewId == 411) {
			// checkUpdate gets true on this click.
			activity.checkUpdate(true);
		} else if (viewId == 410) {
			// Builds the page picker for the current tab. Tabs with no case here, such as 302-304,
			// show no picker.
			int tmp = 0;
			switch (activity.currentTab) {
			case 300:
				// One label per page from 1 to hotMaxPage; if hotMaxPage is 0 the list is empty.
				// For hotMaxPage 5 there are five labels.
				activity.pageLabels = new ArrayList();
				tmp = 1;
				while (tmp <= activity.hotMaxPage) {
					activity.pageLabels.add("第 " + Integer.toString(tmp) + " 页");
					tmp++;
				}
				// setPages runs before setSelectedIndex, and both use the saved page minus one as
				// a zero-based index, so a saved page of 3 scrolls to and marks index 2.
				activity.listAdapter.setPages(activity.pageLabels);
				activity.latestList
						.setSelection(activity.savedHotPage - 1);
				activity.listAdapter.setSelectedIndex(activity.savedHotPage - 1);
				// The panel and the overlay are shown together, and id 809 hides both.
				activity.latestPanel.setVisibility(View.VISIBLE);
				activity.overlay.setVisibility(View.VISIBLE);

				break;

			case 301:

				// Same picker fill as tab 300, bounded by allPicMaxPage and marked at
				// savedAllPicPage.
				activity.pageLabels = new ArrayList();
				tmp = 1;
				while (tmp <= activity.allPicMaxPage) {
					activity.pageLabels.add("第 " + Integer.toString(tmp)
							+ " 页");
					tmp++;
				}
				activity.listAdapter.setPages(activity.pageLabels);
				activity.latestList
						.setSelection(activity.savedAllPicPage - 1);
				activity.listAdapter
						.setSelectedIndex(activity.savedAllPicPage - 1);
				activity.latestPanel.setVisibility(View.VISIBLE);
				activity.overlay.setVisibility(View.VISIBLE);
				break;
			case 400:
				// Same picker fill as tab 300, using funnyMaxPage and savedFunnyPage.
				activity.pageLabels = new ArrayList();
				tmp = 1;
				while (tmp <= activity.funnyMaxPage) {
					activity.pageLabels.add("第 " + Integer.toString(tmp)
							+ " 页");
					tmp++;
				}
				activity.listAdapter.setPages(activity.pageLabels);
				activity.latestList
						.setSelection(activity.savedFunnyPage - 1);
				activity.listAdapter
						.setSelectedIndex(activity.savedFunnyPage - 1);
				activity.latestPanel.setVisibility(View.VISIBLE);
				activity.overlay.setVisibility(View.VISIBLE);
				break;
			case 403:
				// Same picker fill as tab 300, using animalMaxPage and savedAnimalPage.
				activity.pageLabels = new ArrayList();
				tmp = 1;
				while (tmp <= activity.animalMaxPage) {
					activity.pageLabels.add("第 " + Integer.toString(tmp)
							+ " 页");
					tmp++;
				}
				activity.listAdapter.setPages(activity.pageLabels);
				activity.latestList
						.setSelection(activity.savedAnimalPage - 1);
				activity.listAdapter
						.setSelectedIndex(activity.savedAnimalPage - 1);
				activity.latestPanel.setVisibility(View.VISIBLE);
				activity.overlay.setVisibility(View.VISIBLE);
				break;
			case 404:
				// Same picker fill as tab 300, using trafficMaxPage and savedTrafficPage.
				activity.pageLabels = new ArrayList();
				tmp = 1;
				while (tmp <= activity.trafficMaxPage) {
					activity.pageLabels.add("第 " + Integer.toString(tmp)
							+ " 页");
					tmp++;
				}
				activity.listAdapter.setPages(activity.pageLabels);
				activity.latestList
						.setSelection(activity.savedTrafficPage - 1);
				activity.listAdapter
						.setSelectedIndex(activity.savedTrafficPage - 1);
				activity.latestPanel.setVisibility(View.VISIBLE);
				activity.overlay.setVisibility(View.VISIBLE);
				break;
			case 401:
				// Same picker fill as tab 300, using theoryMaxPage and savedTheoryPage.
				activity.pageLabels = new ArrayList();
				tmp = 1;
				while (tmp <= activity.theoryMaxPage) {
					activity.pageLabels.add("第 " + Integer.toString(tmp)
							+ " 页");
					tmp++;
				}
				activity.listAdapter.setPages(activity.pageLabels);
				activity.latestList
						.setSelection(activity.savedTheoryPage - 1);
				activity.listAdapter
						.setSelectedIndex(activity.savedTheoryPage - 1);
				activity.latestPanel.setVisibility(View.VISIBLE);
				activity.overlay.setVisibility(View.VISIBLE);
				break;
			case 402:
				// Same picker fill as tab 300, using recommendMaxPage and savedRecommendPage.
				activity.pageLabels = new ArrayList();
				tmp = 1;
				while (tmp <= activity.recommendMaxPage) {
					activity.pageLabels.add("第 " + Integer.toString(tmp)
							+ " 页");
					tmp++;
				}
				activity.listAdapter.setPages(activity.pageLabels);
				activity.latestList
						.setSelection(activity.savedRecommendPage - 1);
				activity.listAdapter
						.setSelectedIndex(activity.savedRecommendPage - 1);
				activity.latestPanel.setVisibility(View.VISIBLE);
				activity.overlay.setVisibility(View.VISIBLE);
				break;
			}

			System.out.println("title state " + activity.currentTab);

		} else if (viewId == 809) {
			// Closes the page picker by hiding the panel and the overlay that id 410 showed.
			activity.latestPanel.setVisibility(View.INVISIBLE);
			activity.overlay.setVisibility(View.INVISIBLE);
		} else if (viewId == 580
				&& activity.currentTab != 303) {

			// Refresh: the guard skips tab 303, whose saved GIFs are not loaded by page request.
			int tmp = 0;

			// Removing from the end keeps the indices of the cells not yet visited valid while
			// loadedModules shrinks.
			for (tmp = activity.loadedModules.size() - 1; tmp >= 0; tmp--) {

				GifCell cell = activity.loadedModules
						.get(tmp);
				RelativeLayout lay = cell.getLayout();
				// Each cell's layout leaves the content view before its loading is stopped and it
				// is released, and only then is it dropped from the list.
				activity.activeContent.removeView(lay);
				cell.stopLoading();
				cell.release();
				activity.loadedModules.remove(tmp);
			}
			// removeAll with the list itself as argument empties moduleList.
			activity.moduleList.removeAll(activity.moduleList);

			// Each content tab resets its scroll counters and page to 1 and asks for page 1. The
			// saved page fields are not touched here.
			switch (activity.currentTab) {
			case 300:
				activity.hotScrollDown = 0;
				activity.hotScrollUp = 0;
				activity.hotPage = 1;
				final String hotUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=hot&requestcode=1002&page=1";
				activity.requestModules(hotUrl, activity.currentModules,
						activity.visibleModules, 300);
				break;

			case 301:
				activity.allPicScrollDown = 0;
				activity.allPicScrollUp = 0;
				activity.allPicPage = 1;

				final String pictureUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=allpicture&requestcode=1002&page=1";
				// Tab 301 passes its own allPicModules and cachedModules lists, the ones the tab
				// switch shows.
				activity.requestModules(pictureUrl,
						activity.allPicModules, activity.cachedModules,
						301);

				break;
			case 400:
				activity.funnyScrollDown = 0;
				activity.funnyScrollUp = 0;
				activity.funnyPage = 1;
				final String funnyUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=funny&requestcode=1002&page=1";
				activity.requestModules(funnyUrl, activity.currentModules,
						activity.visibleModules, 400);
				break;
			case 403:
				activity.animalScrollDown = 0;
				activity.animalScrollUp = 0;
				activity.animalPage = 1;

				final String animalUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=animal&requestcode=1002&page=1";
				activity.requestModules(animalUrl, activity.currentModules,
						activity.visibleModules, 403);
				break;
			case 404:
				activity.trafficScrollDown = 0;
				activity.trafficScrollUp = 0;
				activity.trafficPage = 1;
				final String trafficUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=traffic&requestcode=1002&page=1";
				activity.requestModules(trafficUrl, activity.currentModules,
						activity.visibleModules, 404);
				break;
			case 401:
				activity.theoryScrollDown = 0;
				activity.theoryScrollUp = 0;
				activity.theoryPage = 1;
				final String theoryUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=theory&requestcode=1002&page=1";
				activity.requestModules(theoryUrl, activity.currentModules,
						activity.visibleModules, 401);
				break;
			case 402:
				activity.recommendScrollDown = 0;
				activity.recommendScrollUp = 0;
				activity.recommendPage = 1;
				final String recommendUrl = "http://www.media-host.example/"
						+ "requestData.php/s?type=recommend&requestcode=1002&page=1";
				activity.requestModules(recommendUrl, activity.currentModules,
						activity.visibleModules, 402);
				break;
			// Tabs with no case, such as 302 and 304, request nothing but still scroll to the top
			// below.
			default:
				;
			}

			// Scrolls the active view back to the top so that page 1 starts at its first module.
			activity.activeScroll.scrollTo(0, 0);
			// Moves the page picker selection to index 0, page 1, the page just requested.
			activity.latestList.setSelection(0);
			// Leaves onClick at once; no branch follows that would need it.
			return;
		}

	}
}
