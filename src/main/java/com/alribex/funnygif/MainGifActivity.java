/*
 * Builds a gif-browsing screen entirely in code: two scroll views that take turns as the active
 * feed, a top bar, a five-button bottom tab bar, a cross of category icons, a menu panel and a
 * page-picker list. Module lists are fetched page by page for the current tab, and each list is
 * packed into two or three columns by layoutModules. requestModules points moduleList,
 * GlobalState.items and loadedModules at the collections in use, and switchTab sets activeScroll
 * and activeContent; later layout and scroll code reads these shared fields. Per-tab page numbers,
 * counts and the last update-check time are kept in the "showData" preferences. onCreate must
 * build the views, read preferences and pick a tab before the first request is sent, because those
 * steps set the fields the later steps read.
 */
package com.alribex.funnygif;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MainGifActivity extends Activity {
	private RelativeLayout rootLayout = null;
	private int screenWidth = 0;
	int screenHeight = 0;
	int bannerHeight = 0;

	private RelativeLayout topBar = null;
	TextView menuTitle = null;

	private RelativeLayout bottomBar = null;

	/**
	 * The tab and menu constants are both view ids and switch cases, so a clicked view's id maps
	 * straight to a tab; the tab ids also multiply the scroll step passed as the direction to
	 * requestModules.
	 */
	private final int tabHot = 300;
	private final int tabAllPictures = 301;
	private final int tabClassify = 302;
	private final int tabSave = 303;
	private final int tabMore = 304;
	private final int tabFunny = 400;
	private final int tabTheory = 401;
	private final int tabRecommend = 402;
	private final int tabAnimal = 403;
	private final int tabTraffic = 404;
	private final int menuClearCache = 405;
	private final int menuRecommendApps = 406;
	private final int menuShare = 407;
	private final int menuFeedback = 408;
	private final int menuContactAuthor = 409;
	private final int tabLatest = 410;

	/**
	 * Starts on the all-pictures tab, which matches the button that initViews highlights.
	 */
	int currentTab = tabAllPictures;

	private Bitmap currentBitmap = null;

	ScrollView upperScroll = null;
	RelativeLayout upperContent = null;

	ScrollView lowerScroll = null;
	RelativeLayout lowerContent = null;

	ScrollView activeScroll = null;
	RelativeLayout activeContent = null;

	RelativeLayout categoryLayout = null;
	RelativeLayout menuPanel = null;

	/**
	 * moduleList is reassigned to whichever collection requestModules or loadSavedGifs last used;
	 * allPicModules serves the all-pictures tab, and currentModules serves every other tab,
	 * including saved gifs.
	 */
	ArrayList moduleList = new ArrayList();
	ArrayList allPicModules = new ArrayList();
	ArrayList currentModules = new ArrayList();
	private ArrayList pendingModules = new ArrayList();

	private int margin = 5;

	Handler uiHandler = null;

	private GifCell pendingLoader = null;
	/**
	 * loadedModules is likewise reassigned to the display list in use: cachedModules for all
	 * pictures and visibleModules for the other tabs. switchTab empties only visibleModules.
	 */
	ArrayList<GifCell> loadedModules = new ArrayList<GifCell>();
	ArrayList<GifCell> cachedModules = new ArrayList<GifCell>();
	ArrayList<GifCell> visibleModules = new ArrayList<GifCell>();

	private RelativeLayout spareLayout = null;
	GifCell currentModuleView = null;

	private UrlTextLoader currentRequest = null;

	RelativeLayout loadingLayout = null;
	TextView loadingText = null;

	int contentHeight = 0;
	RelativeLayout latestPanel = null;

	ListView latestList = null;
	PageAdapter listAdapter = null;
	ArrayList pageLabels = null;

	RelativeLayout overlay = null;

	private float lastScrollY = 0;

	TextView countText = null;
	private ImageButton updateButton = null;
	private final int updateButtonId = 580;

	int tabWidth = 0;

	ImageButton allPicButton = null;
	ImageButton hotButton = null;
	ImageButton saveButton = null;
	ImageButton classifyButton = null;
	ImageButton moreButton = null;

	private ImageView funnyIcon = null;
	ImageView animalIcon = null;
	ImageView theoryIcon = null;
	ImageView recommendIcon = null;
	ImageView trafficIcon = null;

	private long lastCheckTime = 0;
	private final int checkUpdateButtonId = 411;
	Button contactButton = null;
	Button feedbackButton = null;
	Button shareButton = null;
	Button appsButton = null;
	Button clearCacheButton = null;
	Button checkUpdateButton = null;

	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;

	/**
	 * These values match the requestcode numbers written into the request URLs, but the URLs don't
	 * read these fields.
	 */
	int lastTab = 0;
	int statusCode = 0;
	int listRequestCode = 1001;
	int pageRequestCode = 1002;
	String[] countFields = new String[6];

	int allPicturesCount = 0;
	int funnysCount = 0;
	int theoryCount = 0;
	int animalsCount = 0;
	int trafficsCount = 0;
	int recommendsCount = 0;

	int pageSize = 50;

	int allPicMaxPage = 0;
	int funnyMaxPage = 0;
	int theoryMaxPage = 0;
	int hotMaxPage = 0;
	int recommendMaxPage = 0;
	int animalMaxPage = 0;
	int trafficMaxPage = 0;

	// new count
	int allPicNewCount = 0;
	int funnyNewCount = 0;
	int animalNewCount = 0;
	int trafficNewCount = 0;
	int theoryNewCount = 0;
	int recommendNewCount = 0;

	/**
	 * Page numbers read from preferences at start; each tab's current page field starts equal to
	 * its saved page.
	 */
	int savedAllPicPage = 0;
	int savedHotPage = 0;
	int savedFunnyPage = 0;
	int savedTheoryPage = 0;
	int savedRecommendPage = 0;
	int savedAnimalPage = 0;
	int savedTrafficPage = 0;

	int oldAllPicturesCount = 0;
	int oldFunnysCount = 0;
	int oldAnimalsCount = 0;
	int oldTheoryCount = 0;
	int oldRecommendsCount = 0;
	int oldTrafficsCount = 0;

	// layout variables
	double column0Height = 0;
	double column1Height = 0;
	double column2Height = 0;
	double maxColumnHeight = 0;
	int totalHeight = 0;
	private Boolean autoRefresh = true;

	int bandTop = 0;
	int bandBottom = 0;

	/**
	 * The sentinel is far from any real scroll offset, so the 20-pixel test in loadModulesIfNeeded
	 * passes on the next call: |-5000 - 0| = 5000 >= 20. loadSavedGifs resets it to the same value
	 * for the same reason.
	 */
	int lastScrollPosition = -5000;
	ModuleInfo currentModule = null;
	Toast toast = null;

	/**
	 * For each tab, Page is the base page and ScrollDown and ScrollUp are separate running offsets
	 * for positive and negative steps. For example, with hotPage 3, one step down requests page 4;
	 * a later step up adds -1 to hotScrollUp alone and requests page 2.
	 */
	private int requestPage;
	int allPicPage = 0;
	int allPicScrollDown = 0;
	int allPicScrollUp = 0;

	int hotPage = 0;
	int hotScrollDown = 0;
	int hotScrollUp = 0;

	int funnyPage = 0;
	int funnyScrollDown = 0;
	int funnyScrollUp = 0;

	int theoryPage = 0;
	int theoryScrollDown = 0;
	int theoryScrollUp = 0;

	int recommendPage = 0;
	int recommendScrollDown = 0;
	int recommendScrollUp = 0;

	int animalPage = 0;
	int animalScrollDown = 0;
	int animalScrollUp = 0;

	int trafficPage = 0;
	int trafficScrollDown = 0;
	int trafficScrollUp = 0;

	/**
	 * Gates loadPageByScroll, which clears it each time it sends a request.
	 */
	Boolean pageLoaded = false;
	/**
	 * Delay in milliseconds before scrollThread is first posted in onCreate.
	 */
	int refreshDelay = 30;
	int initialScrollY = -10000;
	/**
	 * The Thread is posted through uiHandler and not started. Its run() therefore calls the
	 * wrapped ScrollCheckRunnable on the thread where that handler dispatches, not on a new
	 * thread.
	 */
	Thread scrollThread = new Thread(new ScrollCheckRunnable(this));
	/**
	 * Field initializers run in textual order and topOffset is declared further down, so this
	 * reads 0. It doesn't follow the value that initViews later gives topOffset.
	 */
	int initialTopOffset = this.topOffset;

	/**
	 * Turns a scroll step into a page request for the current tab. Runs only while pageLoaded is
	 * set. A positive scrollY moves toward higher page numbers and a negative one toward lower; the
	 * requested page is the saved page plus the tab's running offset for that direction.
	 */
	void loadPageByScroll(int scrollY) {
		int scrollValue = 0;
		if (pageLoaded) {
			// The classify, save and more tabs have no case, so a scroll step on them sends
			// nothing.
			switch (currentTab) {
			case tabHot:
				// A page beyond the known maximum restarts at 1. While hotMaxPage is still 0, page
				// 1 plus any offset fails the range test below, so every step takes a boundary
				// branch.
				if (hotPage > hotMaxPage)
					hotPage = 1;
				scrollValue = scrollY;
				// A zero step falls into the upward branch. It adds nothing, so if the current
				// page is in range it is requested again with direction 0.
				if (scrollValue > 0) {
					hotScrollDown = hotScrollDown + scrollValue;
					// The target page must stay within 1..hotMaxPage. When it falls outside, the
					// offset is rolled back, the content snaps back to topOffset, and the inner
					// break leaves the whole switch without sending a request, so pageLoaded stays
					// set.
					if (hotPage + hotScrollDown > hotMaxPage
							|| hotPage + hotScrollDown <= 0) {
						hotScrollDown = hotScrollDown - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到底部了----0.0！");
						loadingText.setText("555没有更多了！");
						break;
					}
					// Example: hotPage 3, hotMaxPage 10, scrollY 1 gives hotScrollDown 1 and
					// requests page 4; scrollY 8 from the same state would need page 11 and takes
					// the boundary branch.
					requestPage = hotPage + hotScrollDown;
				} else {
					hotScrollUp = hotScrollUp + scrollValue;
					if (hotPage + hotScrollUp > hotMaxPage
							|| hotPage + hotScrollUp <= 0) {
						hotScrollUp = hotScrollUp - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到顶了  ）-（！");
						break;
					}
					requestPage = hotPage + hotScrollUp;
				}
				// The direction argument carries both the tab and the sign of the step, for
				// example 300 for one page down on hot and -300 for one page up.
				requestModules(
						"http://www.animations.example/requestData.php/s?type=hot&requestcode=1002&page="
								+ Integer.toString(requestPage),
						currentModules, visibleModules, tabHot * scrollValue);
				// pageLoaded is cleared only after a request has been sent. The boundary branches
				// above leave it set.
				pageLoaded = false;
				break;
			// Same paging as hot, but results go into allPicModules and cachedModules rather than
			// the shared currentModules and visibleModules.
			case tabAllPictures:
				if (allPicPage > allPicMaxPage)
					allPicPage = 1;
				scrollValue = scrollY;
				if (scrollValue > 0) {
					allPicScrollDown = allPicScrollDown + scrollValue;
					if (allPicPage + allPicScrollDown > allPicMaxPage
							|| allPicPage + allPicScrollDown <= 0) {
						allPicScrollDown = allPicScrollDown - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到底部了----0.0！");
						loadingText.setText("555没有更多了！");
						break;
					}
					requestPage = allPicPage + allPicScrollDown;
				} else {
					allPicScrollUp = allPicScrollUp + scrollValue;
					if (allPicPage + allPicScrollUp > allPicMaxPage
							|| allPicPage + allPicScrollUp <= 0) {
						allPicScrollUp = allPicScrollUp - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到顶了  ）-（！");
						break;
					}
					requestPage = allPicPage + allPicScrollUp;
				}
				requestModules(
						"http://www.animations.example/requestData.php/s?type=allpicture&requestcode=1002&page="
								+ Integer.toString(requestPage), allPicModules,
						cachedModules, tabAllPictures * scrollValue);
				pageLoaded = false;
				break;
			case tabFunny:
				if (funnyPage > funnyMaxPage)
					funnyPage = 1;
				scrollValue = scrollY;
				if (scrollValue > 0) {
					funnyScrollDown = funnyScrollDown + scrollValue;
					if (funnyPage + funnyScrollDown > funnyMaxPage
							|| funnyPage + funnyScrollDown <= 0) {
						funnyScrollDown = funnyScrollDown - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到底部了----0.0！");
						loadingText.setText("555没有更多了！");
						break;
					}
					requestPage = funnyPage + funnyScrollDown;
				} else {
					funnyScrollUp = funnyScrollUp + scrollValue;
					if (funnyPage + funnyScrollUp > funnyMaxPage
							|| funnyPage + funnyScrollUp <= 0) {
						funnyScrollUp = funnyScrollUp - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到顶了  ）-（！");
						break;
					}
					requestPage = funnyPage + funnyScrollUp;
				}
				requestModules(
						"http://www.animations.example/requestData.php/s?type=funny&requestcode=1002&page="
								+ Integer.toString(requestPage), currentModules,
						visibleModules, tabFunny * scrollValue);
				pageLoaded = false;
				break;
			case tabTheory:
				if (theoryPage > theoryMaxPage)
					theoryPage = 1;
				scrollValue = scrollY;
				if (scrollValue > 0) {
					theoryScrollDown = theoryScrollDown + scrollValue;
					if (theoryPage + theoryScrollDown > theoryMaxPage
							|| theoryPage + theoryScrollDown <= 0) {
						theoryScrollDown = theoryScrollDown - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到底部了----0.0！");
						loadingText.setText("555没有更多了！");
						break;
					}
					requestPage = theoryPage + theoryScrollDown;
				} else {
					theoryScrollUp = theoryScrollUp + scrollValue;
					if (theoryPage + theoryScrollUp > theoryMaxPage
							|| theoryPage + theoryScrollUp <= 0) {
						theoryScrollUp = theoryScrollUp - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到顶了  ）-（！");
						break;
					}
					requestPage = theoryPage + theoryScrollUp;
				}
				requestModules(
						"http://www.animations.example/requestData.php/s?type=theory&requestcode=1002&page="
								+ Integer.toString(requestPage), currentModules,
						visibleModules, tabTheory * scrollValue);
				pageLoaded = false;
				break;
			case tabRecommend:
				if (recommendPage > recommendMaxPage)
					recommendPage = 1;
				scrollValue = scrollY;
				if (scrollValue > 0) {
					recommendScrollDown = recommendScrollDown + scrollValue;
					if (recommendPage + recommendScrollDown > recommendMaxPage
							|| recommendPage + recommendScrollDown <= 0) {
						recommendScrollDown = recommendScrollDown
								- scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到底部了----0.0！");
						loadingText.setText("555没有更多了！");
						break;
					}
					requestPage = recommendPage + recommendScrollDown;
				} else {
					recommendScrollUp = recommendScrollUp + scrollValue;
					if (recommendPage + recommendScrollUp > recommendMaxPage
							|| recommendPage + recommendScrollUp <= 0) {
						recommendScrollUp = recommendScrollUp - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到顶了  ）-（！");
						break;
					}
					requestPage = recommendPage + recommendScrollUp;
				}
				requestModules(
						"http://www.animations.example/requestData.php/s?type=recommend&requestcode=1002&page="
								+ Integer.toString(requestPage), currentModules,
						visibleModules, tabRecommend * scrollValue);
				pageLoaded = false;
				break;
			case tabAnimal:
				if (animalPage > animalMaxPage)
					animalPage = 1;
				scrollValue = scrollY;
				if (scrollValue > 0) {
					animalScrollDown = animalScrollDown + scrollValue;
					if (animalPage + animalScrollDown > animalMaxPage
							|| animalPage + animalScrollDown <= 0) {
						animalScrollDown = animalScrollDown - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到底部了----0.0！");
						loadingText.setText("555没有更多了！");
						break;
					}
					requestPage = animalPage + animalScrollDown;
				} else {
					animalScrollUp = animalScrollUp + scrollValue;
					if (animalPage + animalScrollUp > animalMaxPage
							|| animalPage + animalScrollUp <= 0) {
						animalScrollUp = animalScrollUp - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到顶了  ）-（！");
						break;
					}
					requestPage = animalPage + animalScrollUp;
				}
				requestModules(
						"http://www.animations.example/requestData.php/s?type=animal&requestcode=1002&page="
								+ Integer.toString(requestPage), currentModules,
						visibleModules, tabAnimal * scrollValue);
				pageLoaded = false;
				break;
			case tabTraffic:
				if (trafficPage > trafficMaxPage)
					trafficPage = 1;
				scrollValue = scrollY;
				if (scrollValue > 0) {
					trafficScrollDown = trafficScrollDown + scrollValue;
					if (trafficPage + trafficScrollDown > trafficMaxPage
							|| trafficPage + trafficScrollDown <= 0) {
						trafficScrollDown = trafficScrollDown - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到底部了----0.0！");
						loadingText.setText("555没有更多了！");
						break;
					}
					requestPage = trafficPage + trafficScrollDown;
				} else {
					trafficScrollUp = trafficScrollUp + scrollValue;
					if (trafficPage + trafficScrollUp > trafficMaxPage
							|| trafficPage + trafficScrollUp <= 0) {
						trafficScrollUp = trafficScrollUp - scrollValue;
						activeContent.setY(topOffset);
						showToast("已经到顶了  ）-（！");
						break;
					}
					requestPage = trafficPage + trafficScrollUp;
				}
				requestModules(
						"http://www.animations.example/requestData.php/s?type=traffic&requestcode=1002&page="
								+ Integer.toString(requestPage), currentModules,
						visibleModules, tabTraffic * scrollValue);
				pageLoaded = false;
				break;
			}
		}
	}

	/**
	 * Each qualifying call starts a fresh thread with a ScrollUpdateTask. This method never
	 * updates lastScrollPosition itself, so it skips only while that field is within 20 of
	 * scrollY.
	 */
	void loadModulesIfNeeded(int scrollY, ArrayList checkList) {
		if (Math.abs(lastScrollPosition - scrollY) >= 20) {
			new Thread(new ScrollUpdateTask(this, scrollY, checkList)).start();
		}
	}

	/**
	 * The view always slides up from 200 px below its place; yPosition only sets the duration, for
	 * example 2 gives 2 * 50 + 100 = 200 ms.
	 */
	void animateSlideIn(View view, int yPosition) {
		AnimationSet animateSet = new AnimationSet(true);
		TranslateAnimation viewAnimation1 = new TranslateAnimation(0, 0, 200,
				0);
		viewAnimation1.setDuration(yPosition * 50 + 100);
		animateSet.addAnimation(viewAnimation1);
		view.startAnimation(animateSet);
	}

	/**
	 * Clears all five bottom buttons first, so exactly one keeps the highlight colour afterwards;
	 * selectedButton must not be null.
	 */
	void highlightTab(ImageButton selectedButton) {
		allPicButton.setBackgroundColor(Color.TRANSPARENT);
		moreButton.setBackgroundColor(Color.TRANSPARENT);
		saveButton.setBackgroundColor(Color.TRANSPARENT);
		classifyButton.setBackgroundColor(Color.TRANSPARENT);
		hotButton.setBackgroundColor(Color.TRANSPARENT);
		selectedButton.setBackgroundColor(0xffaabb33);
	}

	/**
	 * Resets the screen for the tab already stored in currentTab, so callers set currentTab first;
	 * GlobalState.sourceType records it for other screens.
	 */
	void switchTab(ScrollView scrollView, RelativeLayout contentLayout) {
		GlobalState.sourceType = currentTab;
		if (currentTab == tabSave) {
			loadingText.setText("");
		}
		upperScroll.setVisibility(View.INVISIBLE);
		lowerScroll.setVisibility(View.INVISIBLE);
		// lowerContent is emptied and scrolled to the top on every switch, whichever layout
		// becomes active.
		lowerContent.removeAllViews();
		lowerScroll.scrollTo(0, 0);
		categoryLayout.setVisibility(View.INVISIBLE);
		menuPanel.setVisibility(View.INVISIBLE);

		// A view may have only one parent, so loadingLayout is detached from every layout that can
		// hold it before addView. The removeAllViews above covers lowerContent and these two calls
		// cover the rest.
		if (scrollView != null) {
			upperContent.removeView(loadingLayout);
			categoryLayout.removeView(loadingLayout);
			contentLayout.addView(loadingLayout);
			loadingLayout.setX(0);
			activeScroll = scrollView;
			activeScroll.setVisibility(View.VISIBLE);
			activeContent = contentLayout;
		}

		// The save tab keeps currentModules because loadSavedGifs fills that list before it calls
		// this method.
		if (currentTab != tabSave)
			currentModules.removeAll(currentModules);

		// A null scroll view with a layout shows that layout directly; activeScroll and
		// activeContent keep their previous values.
		if (scrollView == null && contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}

		// Walks backward so that remove(k) never shifts an entry still to be visited. Each cell's
		// layout is taken off lowerContent and the cell is stopped and released before it is
		// dropped.
		int k = visibleModules.size() - 1;
		while (k >= 0) {
			GifCell moduleView = visibleModules.get(k);
			RelativeLayout moduleLayout = moduleView.getLayout();
			lowerContent.removeView(moduleLayout);
			moduleView.stopLoading();
			moduleView.release();
			visibleModules.remove(k);
			System.out.println("清除Module");
			k--;
		}
		// Tabs without a case here (hot, classify, save, more), and tabs whose new count is 0,
		// leave the count text blank.
		countText.setText("");
		switch (currentTab) {
		case tabAllPictures:
			if (allPicNewCount != 0) {
				countText.setText(Integer.toString(allPicNewCount));
			}
			break;
		case tabFunny:
			if (funnyNewCount != 0) {
				countText.setText(Integer.toString(funnyNewCount));
			}
			break;
		case tabTheory:
			if (theoryNewCount != 0) {
				countText.setText(Integer.toString(theoryNewCount));
			}
			break;
		case tabRecommend:

			if (recommendNewCount != 0) {
				countText.setText(Integer.toString(recommendNewCount));
			}
			break;
		case tabAnimal:
			if (animalNewCount != 0) {
				countText.setText(Integer.toString(animalNewCount));
			}
			break;
		case tabTraffic:

			if (trafficNewCount != 0) {
				countText.setText(Integer.toString(trafficNewCount));
			}
			break;
		}
	}

	void checkUpdate(Boolean forceCheck) {
		// 每三天检查一次更新
		long currentTimer = System.currentTimeMillis();
		// Whole days elapsed, truncated: 3 days and 23 hours gives 3, which fails the > 3 test, so
		// a check first runs after 4 full days. The default lastCheckTime of 1 makes the first
		// interval very large.
		long timeInterval = (currentTimer - lastCheckTime) / 1000L / 60L / 60L
				/ 24L;
		// forceCheck is unboxed here, so a null argument throws NullPointerException.
		if (timeInterval > 3L || forceCheck) {
			SharedPreferences sharedData = getSharedPreferences("showData",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedData.edit();
			// The new time is committed before the request is created, so a request that later
			// fails still counts as a check. Only the stored value changes; the lastCheckTime
			// field keeps its old value until the next loadPreferences.
			editor.putLong("checkUpLastTimer", currentTimer);
			editor.commit();
			// The loader is created and not stored; nothing here calls it again, so any result
			// reaches this activity only through UpdateCheckCallback.
			new UrlTextLoader("http://www.animations.example/requestData.php?requestcode=1006",
					new UpdateCheckCallback(this, forceCheck));
		}
	}

	private void showToast(String text) {
		// Each call replaces the toast field with a new centred short toast; the previous one is
		// not cancelled.
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	void saveIntPreference(String key, int value) {
		SharedPreferences sharedData = getSharedPreferences("showData",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedData.edit();
		// commit() writes synchronously on the calling thread before returning.
		editor.putInt(key, value);
		editor.commit();
		System.out.println("加载完成了，保存数据");
	}

	/**
	 * Repoints moduleList, GlobalState.items and loadedModules before the request goes out, so
	 * layout and scroll code that runs afterwards works on the collections of this request.
	 */
	final void requestModules(String mUrl, ArrayList moduleCollection,
			ArrayList displayCollection, int direction) {
		System.out.println(mUrl);
		moduleList = moduleCollection;
		GlobalState.items = moduleCollection;
		loadedModules = displayCollection;
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();

		// A request is still created when there is no active network or background data is off;
		// only the status text and the toast differ.
		if (networkInfo != null && connectivityManager.getBackgroundDataSetting()) {
			loadingText.setText("内容正在加载中...");
		} else {
			toast = Toast.makeText(this, "没有网络连接-.-！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			loadingText.setText("没有网络连接- 。-！");
		}
		// currentRequest keeps only the latest loader; a second call replaces the reference to the
		// first.
		currentRequest = new UrlTextLoader(mUrl, new ListResponseHandler(this, direction, moduleCollection));
	}
	
	/**
	 * Packs modules into columns by always placing the next one in the shortest column; ties go to
	 * the lowest column index. Screens wider than 1080 px get three columns, others two.
	 * Each column is GlobalState.columnWidth wide.
	 */
	void layoutModules(ArrayList modules) {
		// The local currentModule hides the field of the same name, so laying out never changes
		// the field.
		int k = 0;
		ModuleInfo currentModule = null;
		double moduleHeight = 0.0D;
		int columnMargin = 0;
		if (screenWidth > 1080){
			column0Height = 0.0D;
			column1Height = 0.0D;
			column2Height = 0.0D;
			// Vertical gap added under each module. With column width 300: (int)(300 / 9.5) = 31,
			// plus (int)(31.57 / 1.8) = 17, plus 15, gives 63.
			columnMargin = (int) (GlobalState.columnWidth / 9.5D)
					+ (int) (GlobalState.columnWidth / 9.5D / 1.8D) + 15;
			for (int l = 0; l < modules.size(); l++) {
				currentModule = (ModuleInfo) modules.get(l);
				// Scales the module to the column width minus both margins and keeps its aspect
				// ratio. With column width 300, width 200 and height 100: (300 - 10) / 200 * 100 =
				// 145. A zero width would divide by zero here.
				moduleHeight = (GlobalState.columnWidth * 1.0D - margin * 2)
						/ currentModule.getWidth() * 1.0D
						* currentModule.getHeight();
				// k is the column width, so columns start at x 0, width + margin and (width +
				// margin) * 2; with width 300 and margin 5 these are 0, 305 and 610.
				k = GlobalState.columnWidth;
				if ((column0Height <= column1Height)
						&& (column0Height <= column2Height)) {
					currentModule.x = 0;
					currentModule.y = ((int) (column0Height + topInset));
					// Each placement advances its column by the module height plus margin plus
					// columnMargin; with the numbers above, 145 + 5 + 63 = 213.
					column0Height = moduleHeight + column0Height + margin + columnMargin;
				} else if ((column1Height <= column0Height)
						&& (column1Height <= column2Height)) {
					currentModule.x = (k + margin);
					currentModule.y = ((int) column1Height + topInset);
					column1Height = moduleHeight + column1Height + margin + columnMargin;
				} else if ((column2Height <= column0Height)
						&& (column2Height <= column1Height)) {
					currentModule.x = ((k +margin)* 2) ;
					currentModule.y = ((int) column2Height + topInset);
					column2Height = moduleHeight + column2Height + margin + columnMargin;
				}
			}

			// The tallest column sets the content height; ties resolve to the lowest index.
			if ((column0Height >= column1Height)
					&& (column0Height >= column2Height)) {
				maxColumnHeight = column0Height;
			} else if ((column1Height >= column0Height)
					&& (column1Height >= column2Height)) {
				maxColumnHeight = column1Height;
			} else if ((column2Height >= column0Height)
					&& (column2Height >= column1Height)) {
				maxColumnHeight = column2Height;
			}

		} else {
			// 两列布局
			column0Height = 0.0D;
			column1Height = 0.0D;
			columnMargin = (int) (GlobalState.columnWidth / 9.5D)
					+ (int) (GlobalState.columnWidth / 9.5D / 1.8D) + 15;

			for (int l = 0; l < modules.size(); l++) {
				currentModule = (ModuleInfo) modules.get(l);
				moduleHeight = (GlobalState.columnWidth * 1.0D - margin * 2)
						/ currentModule.getWidth() * 1.0D
						* currentModule.getHeight();
				k = GlobalState.columnWidth;
				if ((column0Height <= column1Height)) {
					currentModule.x = 0;
					currentModule.y = ((int) (column0Height + topInset));
					column0Height = moduleHeight + column0Height + margin + columnMargin;
				} else {
					currentModule.x = (k + margin);
					currentModule.y = ((int) column1Height + topInset);
					column1Height = moduleHeight + column1Height + margin + columnMargin;
				}
			}
			if ((column0Height >= column1Height)) {
				maxColumnHeight = column0Height;
			} else {
				maxColumnHeight = column1Height;
			}
		}

		// Example with screen height 1920 (topInset 128, bannerHeight 96) and a tallest column of
		// 3000: totalHeight 3096, maxColumnHeight 3000 + 128 + 192 = 3320, contentHeight 3320 -
		// 1920 - 192 = 1208.
		totalHeight = ((int) maxColumnHeight + bannerHeight);

		maxColumnHeight = maxColumnHeight + topInset + bannerHeight * 2;
		contentHeight = (int) (maxColumnHeight - GlobalState.screenHeight - bannerHeight * 2);
		// activeContent must already be set by switchTab. An empty list still gets a minimum
		// height of topInset plus two banner heights.
		activeContent.setMinimumHeight((int) maxColumnHeight);
	}

	/**
	 * Set in initViews to one fifteenth of the screen height; every module y is offset by it.
	 */
	private int topInset = 0;

	private void initViews() {
		// Example for height 1920: topInset 128, bannerHeight 96, topOffset 96 - 128 = -32.
		// topOffset must be computed before the scroll views are positioned below.
		topInset = GlobalState.screenHeight / 15;
		bannerHeight = GlobalState.screenHeight / 20;
		topOffset = bannerHeight - topInset;

		upperScroll = new ScrollView(this);
		upperContent = new RelativeLayout(this);
		upperContent.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenHeight / 2));
		upperScroll.addView(upperContent);
		upperScroll.setOnTouchListener(new ScrollTouchListener(this));
		upperScroll.setY(topOffset);
		// Children added later to rootLayout draw above earlier ones, so both scroll views sit
		// beneath the bars, panels and overlay added after them.
		rootLayout.addView(upperScroll);

		lowerScroll = new ScrollView(this);
		lowerContent = new RelativeLayout(this);
		lowerContent.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenHeight / 2));
		lowerScroll.addView(lowerContent);
		lowerScroll.setOnTouchListener(new ScrollTouchListener(this));
		lowerScroll.setY(topOffset);
		rootLayout.addView(lowerScroll);

		topBar = new RelativeLayout(this);
		topBar.setBackgroundResource(R.drawable.menubanner);
		// The latest-page panel is placed BELOW this id.
		topBar.setId(882);
		topBar.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, bannerHeight));

		int buttonSize = (int) (bannerHeight * 0.7);
		updateButton = new ImageButton(this);
		updateButton.setBackgroundResource(R.drawable.update);
		updateButton.setId(updateButtonId);
		updateButton.setOnClickListener(new NavClickListener(this));
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				(int) (bannerHeight * 0.7), (int) (bannerHeight * 0.7));
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		// With bannerHeight 96 the button is (int) 67.2 = 67 px square, and for a width of 1080
		// its left margin is 1080 - 168 = 912.
		layoutParams1.setMargins(GlobalState.screenWidth - (int) (bannerHeight * 0.7 * 2.5), 0, 0, 0);
		topBar.addView(updateButton, layoutParams1);
		countText = new TextView(this);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		// Refers to updateButtonId, which was assigned to the update button above, so the count
		// text sits just right of that button.
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, updateButtonId);
		countText.getPaint().setFakeBoldText(true);
		countText.setTextColor(Color.RED);
		countText.setTextSize(20.0F * GlobalState.textScale);
		topBar.addView(countText, layoutParams2);
		bottomBar = new RelativeLayout(this);
		bottomBar.setBackgroundResource(R.drawable.menubanner);
		bottomBar.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, bannerHeight));
		bottomBar.setY(screenHeight - bannerHeight);
		rootLayout.addView(bottomBar);

		rootLayout.addView(topBar);
		menuTitle = new TextView(this);
		menuTitle.setText("最新动图 ▽");
		// The id tabLatest is how the click listener tells this title apart.
		menuTitle.setId(tabLatest);
		menuTitle.setOnClickListener(new NavClickListener(this));
		menuTitle.setTextSize(25.0F * GlobalState.textScale);
		menuTitle.setTextColor(Color.BLACK);

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
		menuTitle.setLayoutParams(layoutParams3);
		topBar.addView(menuTitle);
		// A full-screen transparent layer with a click listener; while invisible it receives no
		// taps.
		overlay = new RelativeLayout(this);
		overlay.setLayoutParams(new ViewGroup.LayoutParams(GlobalState.screenWidth,
				GlobalState.screenHeight));
		overlay.setId(809);
		rootLayout.addView(overlay);
		overlay.setBackgroundColor(Color.TRANSPARENT);
		overlay.setVisibility(View.INVISIBLE);
		overlay.setOnClickListener(new NavClickListener(this));
		latestPanel = new RelativeLayout(this);

		RelativeLayout.LayoutParams topViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topViewParams.addRule(RelativeLayout.BELOW, 882);
		topViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		latestPanel.setOnClickListener(new NavClickListener(this));
		latestPanel.setBackgroundColor(0xfffefe45);
		rootLayout.addView(latestPanel, topViewParams);
		latestPanel.setVisibility(View.INVISIBLE);
		TextView latestLatest = new TextView(this);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		latestLatest.setLayoutParams(layoutParams4);
		// The ids 883 and 884 chain the panel vertically: the top label, then the list BELOW 883,
		// then the bottom label BELOW 884.
		latestLatest.setId(883);
		latestLatest.setText("最新页");
		latestLatest.setTextColor(Color.BLACK);
		latestPanel.addView(latestLatest, layoutParams4);
		latestList = new ListView(this);
		listAdapter = new PageAdapter(this);
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				GlobalState.screenWidth / 7, (int) (GlobalState.screenHeight * 0.6D));
		pageLabels = new ArrayList();
		listAdapter.setPages(pageLabels);
		latestList.setAdapter(listAdapter);
		latestList.setId(884);
		layoutParams5.addRule(RelativeLayout.BELOW, 883);
		latestList.setBackgroundColor(0xff71bbdb);
		latestPanel.addView(latestList, layoutParams5);
		latestList.setOnItemClickListener(new ListItemClickListener(this));
		TextView latestOld = new TextView(this);
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rules are added to the same params object after it is set on the view, so they still
		// apply; addView passes that object again.
		latestOld.setLayoutParams(layoutParams6);
		layoutParams6.addRule(RelativeLayout.BELOW, 884);
		layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		latestOld.setTextColor(Color.BLACK);
		latestOld.setText("最旧页");
		latestPanel.addView(latestOld, layoutParams6);
		// Five equal slots across the bottom bar, placed by setX at 0 to 4 times tabWidth; for a
		// width of 1080 each is 216 px.
		tabWidth = screenWidth / 5;
		
		allPicButton = new ImageButton(this);
		// Each icon is decoded and scaled to buttonSize; currentBitmap is reused for every button
		// and ends holding the last one.
		currentBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.m_new);
		currentBitmap = Bitmap.createScaledBitmap(currentBitmap, buttonSize,
				buttonSize, true);
		allPicButton.setImageBitmap(currentBitmap);
		allPicButton.setMinimumWidth(tabWidth);
		allPicButton.setMinimumHeight(tabWidth);
		allPicButton.setBackgroundColor(0xffaabb33);
		// Each bottom button's id is its tab constant, so NavClickListener can tell which tab was
		// pressed.
		allPicButton.setId(tabAllPictures);
		allPicButton.setOnClickListener(new NavClickListener(this));
		bottomBar.addView(allPicButton);
		hotButton = new ImageButton(this);
		currentBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.m_hot);
		currentBitmap = Bitmap.createScaledBitmap(currentBitmap, buttonSize,
				buttonSize, true);
		hotButton.setImageBitmap(currentBitmap);
		hotButton.setMinimumWidth(tabWidth);
		hotButton.setMinimumHeight(tabWidth);
		hotButton.setBackgroundColor(Color.TRANSPARENT);
		hotButton.setX(tabWidth);
		hotButton.setId(tabHot);
		hotButton.setOnClickListener(new NavClickListener(this));
		bottomBar.addView(hotButton);
		classifyButton = new ImageButton(this);

		currentBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.m_classify);
		currentBitmap = Bitmap.createScaledBitmap(currentBitmap, buttonSize,
				buttonSize, true);
		classifyButton.setImageBitmap(currentBitmap);
		classifyButton.setMinimumWidth(tabWidth);
		classifyButton.setMinimumHeight(tabWidth);
		classifyButton.setBackgroundColor(Color.TRANSPARENT);
		classifyButton.setX(tabWidth * 2);
		classifyButton.setId(tabClassify);
		classifyButton.setOnClickListener(new NavClickListener(this));
		bottomBar.addView(classifyButton);
		saveButton = new ImageButton(this);
		currentBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.m_save);
		currentBitmap = Bitmap.createScaledBitmap(currentBitmap, buttonSize,
				buttonSize, true);
		saveButton.setImageBitmap(currentBitmap);
		saveButton.setMinimumWidth(tabWidth);
		saveButton.setMinimumHeight(tabWidth);
		saveButton.setBackgroundColor(Color.TRANSPARENT);
		saveButton.setX(tabWidth * 3);
		saveButton.setId(tabSave);
		saveButton.setOnClickListener(new NavClickListener(this));
		bottomBar.addView(saveButton);
		moreButton = new ImageButton(this);
		currentBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.m_more);
		currentBitmap = Bitmap.createScaledBitmap(currentBitmap, buttonSize,
				buttonSize, true);
		moreButton.setImageBitmap(currentBitmap);
		moreButton.setMinimumWidth(tabWidth);
		moreButton.setMinimumHeight(tabWidth);
		moreButton.setBackgroundColor(Color.TRANSPARENT);
		moreButton.setX(tabWidth * 4);
		moreButton.setId(tabMore);
		moreButton.setOnClickListener(new NavClickListener(this));
		bottomBar.addView(moreButton);
		// The loading strip, one topInset high, that switchTab moves into whichever content layout
		// becomes active.
		loadingLayout = new RelativeLayout(this);
		loadingLayout.setLayoutParams(new ViewGroup.LayoutParams(GlobalState.screenWidth,
				topInset));
		loadingText = new TextView(this);
		RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingText.setTextColor(Color.BLACK);
		loadingText.setTextSize(20.0F * GlobalState.textScale);
		loadingText.setText("更多内容加载中...");
		loadingLayout.addView(loadingText, layoutParams7);
		// Created last; onCreate posts scrollThread through it only after initViews returns.
		uiHandler = new UiHandler(this);
	}

	/**
	 * Unlike loadModulesIfNeeded there is no distance threshold: every call starts a new thread.
	 */
	final void recycleModulesAsync(int scrollY, ArrayList scrollList) {
		new Thread(new ScrollRecycleTask(this, scrollY, scrollList)).start();
	}

	private void initCategoryIcons() {
		categoryLayout = new RelativeLayout(this);
		categoryLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenHeight));
		rootLayout.addView(categoryLayout);
		categoryLayout.setVisibility(View.INVISIBLE);

		// Lays the category icons out as a cross around a centre icon one third of the screen
		// wide, with quarter-width icons above, below, left and right. For 1080 x 1920 the centre
		// icon sits at x 360, y 780, the top one at y 510, and the side ones at x 90 and x 720.
		int funnySize = screenWidth / 3;
		int smallSize = screenWidth / 4;

		funnyIcon = new ImageView(this);
		funnyIcon.setLayoutParams(new ViewGroup.LayoutParams(funnySize, funnySize));
		funnyIcon.setImageResource(R.drawable.funny);
		funnyIcon.setY((screenHeight - funnySize) / 2);
		funnyIcon.setX((screenWidth - funnySize) / 2);
		funnyIcon.setId(tabFunny);
		funnyIcon.setOnClickListener(new NavClickListener(this));

		theoryIcon = new ImageView(this);
		theoryIcon.setLayoutParams(new ViewGroup.LayoutParams(smallSize, smallSize));
		theoryIcon.setImageResource(R.drawable.theory);
		// getY and getX return the values just set, because the icon has not been laid out and its
		// top and left are still 0.
		theoryIcon.setY(funnyIcon.getY() - smallSize);
		theoryIcon.setX((screenWidth - smallSize) / 2);
		theoryIcon.setId(tabTheory);
		theoryIcon.setOnClickListener(new NavClickListener(this));
		categoryLayout.addView(theoryIcon);

		recommendIcon = new ImageView(this);
		recommendIcon.setLayoutParams(new ViewGroup.LayoutParams(smallSize, smallSize));
		recommendIcon.setImageResource(R.drawable.recommend);
		recommendIcon.setY(funnyIcon.getY() + funnySize);
		recommendIcon.setX((screenWidth - smallSize) / 2);
		recommendIcon.setId(tabRecommend);
		recommendIcon.setOnClickListener(new NavClickListener(this));
		categoryLayout.addView(recommendIcon);

		animalIcon = new ImageView(this);
		animalIcon.setLayoutParams(new ViewGroup.LayoutParams(smallSize, smallSize));
		animalIcon.setImageResource(R.drawable.animal);
		animalIcon.setY((screenHeight - smallSize) / 2);
		animalIcon.setX(funnyIcon.getX() - smallSize);
		animalIcon.setId(tabAnimal);
		animalIcon.setOnClickListener(new NavClickListener(this));
		categoryLayout.addView(animalIcon);

		trafficIcon = new ImageView(this);
		trafficIcon.setLayoutParams(new ViewGroup.LayoutParams(smallSize, smallSize));
		trafficIcon.setImageResource(R.drawable.traffic);
		trafficIcon.setY((screenHeight - smallSize) / 2);
		trafficIcon.setX(funnySize + funnyIcon.getX());
		trafficIcon.setId(tabTraffic);
		trafficIcon.setOnClickListener(new NavClickListener(this));
		categoryLayout.addView(trafficIcon);
		// The centre icon is added last so it draws above its neighbours.
		categoryLayout.addView(funnyIcon);
	}

	/**
	 * Menu buttons stack upward from the bottom of the panel, each ABOVE the one before, so each
	 * button's id must be set before the next button refers to it. The panel sits between the two
	 * bars.
	 */
	private void initMenuButtons() {
		// Fills the space between the two bars: screen height minus two banner heights, starting
		// at bannerHeight.
		menuPanel = new RelativeLayout(this);
		menuPanel.setLayoutParams(new ViewGroup.LayoutParams(GlobalState.screenWidth,
				GlobalState.screenHeight - bannerHeight * 2));
		menuPanel.setY(bannerHeight);
		rootLayout.addView(menuPanel);
		menuPanel.setVisibility(View.INVISIBLE);
		contactButton = new Button(this);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				GlobalState.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contactButton.setLayoutParams(layoutParams1);
		contactButton.setText("联系作者");
		contactButton.setTextSize(20.0F * GlobalState.textScale);
		contactButton.setId(menuContactAuthor);
		contactButton.setOnClickListener(new NavClickListener(this));
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menuPanel.addView(contactButton, layoutParams1);
		feedbackButton = new Button(this);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				GlobalState.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		feedbackButton.setLayoutParams(layoutParams2);
		feedbackButton.setText("意见反馈");
		feedbackButton.setTextSize(20.0F * GlobalState.textScale);
		feedbackButton.setId(menuFeedback);
		feedbackButton.setOnClickListener(new NavClickListener(this));
		layoutParams2.addRule(RelativeLayout.ABOVE, menuContactAuthor);
		menuPanel.addView(feedbackButton, layoutParams2);
		shareButton = new Button(this);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				GlobalState.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		shareButton.setLayoutParams(layoutParams3);
		shareButton.setText("分享本应用");
		shareButton.setBackgroundColor(0xff7ef471);
		shareButton.setTextSize(20.0F * GlobalState.textScale);
		shareButton.setId(menuShare);
		shareButton.setOnClickListener(new NavClickListener(this));
		layoutParams3.addRule(RelativeLayout.ABOVE, menuFeedback);
		menuPanel.addView(shareButton, layoutParams3);
		appsButton = new Button(this);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				GlobalState.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		appsButton.setLayoutParams(layoutParams4);
		appsButton.setText("精彩应用推荐");
		appsButton.setTextSize(20.0F * GlobalState.textScale);
		appsButton.setId(menuRecommendApps);
		appsButton.setOnClickListener(new NavClickListener(this));
		layoutParams4.addRule(RelativeLayout.ABOVE, menuShare);
		menuPanel.addView(appsButton, layoutParams4);
		clearCacheButton = new Button(this);
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				GlobalState.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		clearCacheButton.setLayoutParams(layoutParams5);
		clearCacheButton.setText("清除缓存");
		clearCacheButton.setTextSize(20.0F * GlobalState.textScale);
		clearCacheButton.setId(menuClearCache);
		clearCacheButton.setOnClickListener(new NavClickListener(this));
		layoutParams5.addRule(RelativeLayout.ABOVE, menuRecommendApps);
		menuPanel.addView(clearCacheButton, layoutParams5);
		checkUpdateButton = new Button(this);
		checkUpdateButton.setText("检查版本更新V" + GlobalState.appVersion);
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
				GlobalState.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkUpdateButton.setLayoutParams(layoutParams6);
		// Widens the params to MATCH_PARENT after construction; the panel is screen-wide, so the
		// result matches the other buttons.
		layoutParams6.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams6.addRule(RelativeLayout.ABOVE, menuClearCache);
		checkUpdateButton.setTextSize(20.0F * GlobalState.textScale);
		checkUpdateButton.setId(checkUpdateButtonId);
		checkUpdateButton.setOnClickListener(new NavClickListener(this));
		menuPanel.addView(checkUpdateButton, layoutParams6);
	}

	private void loadPreferences() {
		SharedPreferences sharedData = getSharedPreferences("showData", MODE_PRIVATE);
		// The defaults are page 1, count 0 and a check time of 1. The new-item counts are not read
		// here.
		lastCheckTime = sharedData.getLong("checkUpLastTimer", 1L);
		savedAllPicPage = sharedData.getInt("allPicture_page", 1);
		allPicPage = savedAllPicPage;
		savedHotPage = sharedData.getInt("hot_page", 1);
		hotPage = savedHotPage;
		savedFunnyPage = sharedData.getInt("funny_page", 1);
		funnyPage = savedFunnyPage;
		savedTheoryPage = sharedData.getInt("theory_page", 1);
		theoryPage = savedTheoryPage;
		savedRecommendPage = sharedData.getInt("recommend_page", 1);
		recommendPage = savedRecommendPage;
		savedAnimalPage = sharedData.getInt("animal_page", 1);
		animalPage = savedAnimalPage;
		savedTrafficPage = sharedData.getInt("traffic_page", 1);
		trafficPage = savedTrafficPage;
		allPicturesCount = sharedData.getInt("allPictures", 0);
		funnysCount = sharedData.getInt("funnys", 0);
		theoryCount = sharedData.getInt("theorys", 0);
		animalsCount = sharedData.getInt("animals", 0);
		trafficsCount = sharedData.getInt("traffics", 0);
		recommendsCount = sharedData.getInt("recommends", 0);
		oldAllPicturesCount = sharedData.getInt("old_allPictures", 0);
		oldFunnysCount = sharedData.getInt("old_funnys", 0);
		oldTheoryCount = sharedData.getInt("old_theorys", 0);
		oldAnimalsCount = sharedData.getInt("old_animals", 0);
		oldTrafficsCount = sharedData.getInt("old_traffics", 0);
		oldRecommendsCount = sharedData.getInt("old_recommends", 0);
		System.out.println("读取数据");
	}

	/**
	 * Writes only the six current counts under the same keys loadPreferences reads; page numbers
	 * and the old_ counts are not written here.
	 */
	final void savePreferences() {
		SharedPreferences sharedData = getSharedPreferences("showData", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedData.edit();
		editor.putInt("allPictures", allPicturesCount);
		editor.putInt("funnys", funnysCount);
		editor.putInt("theorys", theoryCount);
		editor.putInt("recommends", recommendsCount);
		editor.putInt("animals", animalsCount);
		editor.putInt("traffics", trafficsCount);
		editor.commit();
	}

	final void loadSavedGifs() {
		// listFiles returns null when the directory is missing or cannot be read, which leads to
		// the toast at the end. An empty directory gives an empty array and an empty layout
		// instead.
		File[] fileList = new File("/mnt/sdcard/funnygif/save/")
				.listFiles();
		if (fileList != null) {
			currentModules.removeAll(currentModules);
			for (int i = 0; i < fileList.length; i++) {
				// Each saved gif's metadata lives in a preferences file named after the file with
				// ".gif" removed, for example "abc.gif" reads preferences "abc".
				SharedPreferences sharedData = getSharedPreferences(fileList[i]
						.getName().replace(".gif", ""), MODE_PRIVATE);
				currentModule = new ModuleInfo();
				currentModule.id = ((int) sharedData.getLong("id", 0L));
				currentModule.width = ((int) sharedData.getLong("width", 0L));
				currentModule.height = ((int) sharedData.getLong("height", 0L));

				// Entries with a zero width or height are skipped, which also keeps the division
				// in layoutModules off a zero width.
				if ((currentModule.width != 0) && (currentModule.height != 0)) {
					currentModule.shareUrl = sharedData.getString("shareUrl",
							"");
					currentModule.url = ("/mnt/sdcard/funnygif/save/" + fileList[i]
							.getName());
					currentModule.name = sharedData.getString("name", "");
					currentModule.x = 0;
					currentModule.y = 0;
					currentModules.add(currentModule);
				}
			}
			// Must run after the list is filled, since the save tab keeps currentModules, and
			// before layoutModules, which sizes activeContent, here lowerContent.
			switchTab(lowerScroll, lowerContent);
			moduleList = currentModules;
			GlobalState.items = currentModules;
			layoutModules(moduleList);
			lastScrollPosition = -5000;
			loadedModules = visibleModules;
			// The reset sentinel makes this call pass the distance test and start loading at the
			// current scroll offset.
			loadModulesIfNeeded(activeScroll.getScrollY(), moduleList);
			return;
		}
		toast = Toast.makeText(this, "没有下载好的图片", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	int topOffset = 0;

	protected void confirmExit() {
		AlertDialog.Builder endDialog = new AlertDialog.Builder(this);
		endDialog.setMessage("确认退出吗？");
		endDialog.setTitle("提示");
		endDialog.setPositiveButton("确认", new ExitClickListener(this));
		endDialog.setNegativeButton("取消",
				new CancelClickListener(this));
		endDialog.create().show();
	}

	public void animateTranslation(View targetView, int startX, int endX,
			int startY, int endY, int duration) {
		AnimationSet animateSet = new AnimationSet(true);
		TranslateAnimation viewAnimation = new TranslateAnimation(startX, endX,
				startY, endY);
		viewAnimation.setDuration(duration);
		// With fill-after off, the view returns to its laid-out position when the animation ends.
		viewAnimation.setFillAfter(false);
		animateSet.addAnimation(viewAnimation);
		targetView.startAnimation(animateSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);
		rootLayout.setBackgroundColor(0xffefcbec);
		screenWidth = GlobalState.screenWidth;
		screenHeight = GlobalState.screenHeight;
		// A zero screen size in GlobalState sends the user to FunnyLogoActivity and finishes this
		// activity without building any views.
		if (screenWidth == 0 || screenHeight == 0) {
			Intent jump = new Intent();
			jump.setClass(MainGifActivity.this, FunnyLogoActivity.class);
			startActivity(jump);
			finish();
		} else {
			System.out.println(screenWidth + " " + screenHeight);
			initViews();
			// Preferences must be read before checkUpdate, which compares against lastCheckTime,
			// and before the page request below, which uses savedAllPicPage.
			loadPreferences();
			checkUpdate(false);
			// The category and menu layouts must exist before switchTab, which hides both of them.
			initCategoryIcons();
			initMenuButtons();
			switchTab(upperScroll, upperContent);
			// switchTab has just made upperContent the active layout, so this positions it under
			// the top bar.
			activeContent.setY(bannerHeight);
			// Two requests go out for all pictures: first the list request with direction 0, then
			// the saved page with direction tabAllPictures; currentRequest ends up referring to
			// the second.
			requestModules("http://www.animations.example/requestData.php/s?requestcode=1001",
					allPicModules, cachedModules, 0);
			requestModules("http://www.animations.example/requestData.php/s?type=allpicture&requestcode=1002&page="
							+ Integer.toString(savedAllPicPage),
					allPicModules, cachedModules, tabAllPictures);
			// Runs after loadPreferences has read the animal page, so this launch keeps the stored
			// page and the next launch starts animals at page 1.
			saveIntPreference("animal_page", 1);
			uiHandler.postDelayed(scrollThread, refreshDelay);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit dialog instead of calling the superclass; the method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Lays out again whichever list moduleList points to, then refreshes praise data on each
		// loaded cell, walking from the last to the first.
		layoutModules(moduleList);
		for (int i = loadedModules.size() - 1; i >= 0; i--) {
			currentModuleView = loadedModules.get(i);
			currentModuleView.refreshPraises();
		}
		// GlobalState.lastScreen must not be null here, and viewedIndex must be a valid index into
		// moduleList.
		if (GlobalState.lastScreen.equals("HorizontalActivity")) {
			currentModule = (ModuleInfo) moduleList
					.get(GlobalState.viewedIndex);
			loadModulesIfNeeded(currentModule.y, moduleList);
			// Scrolls only if the viewed module is more than one visible area away from the
			// position saved in onStop. With height 1920 and banner 96 the limit is 1728, so
			// lastScrollY 500 and module y 3000 give 2500 and a scroll to 3000 - 128 = 2872.
			if (Math.abs(lastScrollY - currentModule.y) > GlobalState.screenHeight
					- bannerHeight * 2) {
				activeScroll.scrollTo(0, currentModule.y - topInset);
			}
			// Clearing the marker stops later restarts from repeating the jump.
			GlobalState.lastScreen = "";
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves the scroll offset that onRestart compares against; activeScroll must already be
		// set.
		lastScrollY = activeScroll.getScrollY();
	}
}
