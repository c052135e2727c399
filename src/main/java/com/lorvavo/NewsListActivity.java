/*
 * Shows a paged list of news articles fetched from a remote feed, with optional category and
 * channel filters chosen from a navigation drawer. Every fetch goes through HTTPConnectionTask
 * with a query string built by createGetNewsRequestParam from the current page number, filters,
 * device details and a hash token, and the reply arrives in onResponseReceived. Fetches start from
 * onResume on first show, from the load-more button or list, from spinner and dialog selections,
 * and from pull-to-refresh when it is enabled. The paths share currentPageNo, the selection fields
 * and INCApp.newsItemList, so a filter change clears the list and resets the page before its
 * request, while load-more increments the page first.
 */
package com.lorvavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvavo.adapters.CategoryAdapter;
import com.lorvavo.adapters.ChannelAdapter;
import com.lorvavo.adapters.DrawerItemCustomAdapter;
import com.lorvavo.adapters.NewsRowAdapter;
import com.lorvavo.android.R;
import com.lorvavo.dataholder.CategoryInfo;
import com.lorvavo.dataholder.ChannelInfo;
import com.lorvavo.dataholder.MyPrefs;
import com.lorvavo.dataholder.ObjectDrawerItem;
import com.lorvavo.dataholder.ServerResponseGET;
import com.lorvavo.util.Constants;
import com.lorvavo.util.JSONParser;
import com.lorvavo.util.Logger;
import com.lorvavo.util.ManifestData;
import com.lorvavo.util.Utility;
import com.lorvavo.webservice.HTTPConnectionTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Receives fetch results through OnNewsReceivedListener and touch gestures through
 * GestureDetector.OnGestureListener; both sets of callbacks are implemented below.
 */
public class NewsListActivity extends ActionBarActivity implements
		OnNewsReceivedListener, GestureDetector.OnGestureListener {

	ListView listNews, listView;
	Button btnLoadMore;
	TextView tvInfo;
	Context mContext;
	Activity mActivity;
	MyPrefs prefs;
	String cameFrom = "";

	/**
	 * Page to request next. Load-more paths increment it before building the request, and each
	 * filter change in showAlertDialog resets it to 1; its value is read when the request is
	 * built, not when the response arrives.
	 */
	int currentPageNo = 1;
	NewsRowAdapter adapter = null;
	ProgressDialog progressDialog;

	/**
	 * True until the first successful news response, which creates the adapter; later responses
	 * only refresh that adapter.
	 */
	boolean isLoadingForFirstTime = true;
	/**
	 * Cleared only after a first load starts with the network available, so onResume keeps
	 * retrying on later resumes while the device is offline.
	 */
	boolean shouldLoadNews = true;

	final String TAG = "NewsListActivity";

	Spinner spCategories, spChannels;

	/**
	 * "Select All" is the no-filter marker: createGetNewsRequestParam adds a category or channel
	 * parameter only when the string differs from it, ignoring case, and the matching info object
	 * is non-null.
	 */
	String selectedCategoryStr = "Select All";
	String selectedChannelStr = "Select All";

	CategoryInfo selectedCategory = null;
	ChannelInfo selectedChannel = null;

	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	View.OnTouchListener gestureListener;
	ActivitySwipeDetector activitySwipeDetector;
	private GestureDetector gDetector;
	private GestureDetector gestureDetector;

	PullToRefreshListView mPullRefreshListView;
	boolean shouldUsePullToRefresh = false;

	LoadMoreListView loadMoreListView;

	/**
	 * Latest values from the list's onScroll callback, kept so onScrollStateChanged can decide
	 * isViewingLastItem once scrolling stops.
	 */
	int firstVisibleItemValue = 0;
	int visibleItemCountValue = 0;
	int totalItemCountValue = 0;
	/**
	 * Gate for the load-more button, which fetches a further page only while this is true.
	 */
	boolean isViewingLastItem = false;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private String mActivityTitle;

	private String[] mNavigationDrawerItemTitles;

	/**
	 * Row heights keyed by adapter position, filled by getScroll as each row becomes the first
	 * visible one.
	 */
	private Dictionary<Integer, Integer> listViewItemHeights;
	String displayText = "";

	public NewsListActivity() {
		listViewItemHeights = new Hashtable<Integer, Integer>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		// Both references point at this activity, so the anonymous listeners below can pass a
		// context and an activity without qualifying this.
		mContext = this;
		mActivity = this;
		prefs = MyPrefs.getInstance(mContext);

		// A failure in screen tracking is swallowed so it cannot stop the screen from being built.
		try {
			INCApp.getInstance().trackScreenView("INC News List Screen");
		} catch (Exception e) {
		}
		
		// An exception while wiring views is logged, and every setup statement after the failing
		// one is skipped.
		try {

			listNews = (ListView) findViewById(R.id.listNews);
			tvInfo = (TextView) findViewById(R.id.tvInfo);
			btnLoadMore = (Button) findViewById(R.id.btnLoadMore);
			spChannels = (Spinner) findViewById(R.id.spChannels);
			spCategories = (Spinner) findViewById(R.id.spCategories);

			// Requests the next page only when the user has scrolled to the end of the list;
			// otherwise a toast asks them to scroll first.
			btnLoadMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (shouldUsePullToRefresh) {
						// I am using PullList
					} else {

						if (isViewingLastItem) {

							if (Utility.isNetworkAvailable(mContext)) {
								// The dialog may already be up from another request, so it is
								// shown only if hidden.
								if (!progressDialog.isShowing()) {
									progressDialog.show();
								}

								// The page must be incremented before createGetNewsRequestParam
								// runs, because the parameter string reads currentPageNo at that
								// moment; for example, page 1 becomes page=2 in this request.
								currentPageNo++;
								new HTTPConnectionTask(mContext,
										Constants.REQUEST_CODE_GET_NEWS,
										NewsListActivity.this)
										.execute(
												"http://news-feed.example/inc_app/inc.php/incver1/latest_news",
												createGetNewsRequestParam());
							} else {
								// Offline, the page number is left unchanged and the user is
								// offered the network settings instead.
								Utility.showInternetSettingsDialog(mContext,
										mActivity);
							}

						} else {
							Toast.makeText(mContext,
									"Scroll to End of List to Load More",
									Toast.LENGTH_SHORT).show();
						}

					}

				}
			});

			spChannels
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// Position 0 starts no request. Any other position reloads with the
							// current filters and page, without clearing the list or resetting
							// currentPageNo.
							if (position > 0) {
								progressDialog.show();

								new HTTPConnectionTask(mContext,
										Constants.REQUEST_CODE_GET_NEWS,
										NewsListActivity.this)
										.execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
												createGetNewsRequestParam());
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			spCategories
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// Same rule as the channel spinner: only positions above 0 fetch,
							// using the current filters and the page unchanged.
							if (position > 0) {

								progressDialog.show();

								new HTTPConnectionTask(mContext,
										Constants.REQUEST_CODE_GET_NEWS,
										NewsListActivity.this)
										.execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
												createGetNewsRequestParam());
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			// Pull-to-refresh setup runs only when shouldUsePullToRefresh is true; it then points
			// listNews at the pull list's inner ListView, so the later adapter and scroll wiring
			// target that view.
			if (shouldUsePullToRefresh) {
				// 1. Code to get PullToRefresh ListView
				mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

				// Set a listener to be invoked when the list should be
				// refreshed.
				mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
							@Override
							public void onRefresh(PullToRefreshBase<ListView> refreshView) {

								// Formats the current time with both date and time, abbreviated,
								// for the pull header's last-updated label.
								String label = DateUtils
										.formatDateTime(
												getApplicationContext(),
												System.currentTimeMillis(),
												DateUtils.FORMAT_SHOW_TIME
														| DateUtils.FORMAT_SHOW_DATE
														| DateUtils.FORMAT_ABBREV_ALL);

								// Update the LastUpdatedLabel
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);

								// Do work to refresh the list here.
								currentPageNo++;
								// Fetches the advanced page when online; otherwise offers the
								// network settings dialog.
								if (Utility.isNetworkAvailable(mContext)) {
									new HTTPConnectionTask(mContext,
											Constants.REQUEST_CODE_GET_NEWS,
											NewsListActivity.this)
											.execute(
													"http://news-feed.example/inc_app/inc.php/incver1/latest_news",
													createGetNewsRequestParam());
								} else {
									Utility.showInternetSettingsDialog(
											mContext, mActivity);
								}

							}
						});

				// Add an end-of-list listener
				mPullRefreshListView
						.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

							@Override
							public void onLastItemVisible() {
							}

						});

				listNews = mPullRefreshListView.getRefreshableView();

				/*********************************************************************************************************************************************************
				 * 
				 * Multi-dimentional gesture detection in Android for flings
				 * ****************************************************************
				 * *******************************************************************
				 *******************************************************************
				 ******************************************************************
				 ********************************************************************/

				gDetector = new GestureDetector(this);

				activitySwipeDetector = new ActivitySwipeDetector(this);

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

				registerForContextMenu(listNews);

				// 2. Code to switch between PULL_FROM_START, PULL_FROM_END and
				// BOTH
				if (shouldUsePullToRefresh) {

					// Sets direction in which pull with occur:
					//
					// DISABLED - No pull to refresh
					// PULL_FROM_START - Pull Down to Refresh
					// PULL_FROM_END - Pull Up to Refresh
					// BOTH - Either Direction
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

					// sets whether to allow the user to continue to make
					// scrolling gestures while an overscroll animation is
					// taking place.
					mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);
				}

			}

			/* Initiating LoadMoreListView */
			loadMoreListView = (LoadMoreListView) findViewById(R.id.loadMoreListView);
			// LoadMoreListView calls onLoadMore when the user reaches its end; onResponseReceived
			// calls onLoadMoreComplete in its finally block to end that loading state.
			loadMoreListView
					.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

						@Override
						public void onLoadMore() {
							
							if (Utility.isNetworkAvailable(mContext)) {

								// Incremented only when online here, so an offline attempt does
								// not skip a page.
								currentPageNo++;
								new HTTPConnectionTask(mContext,
										Constants.REQUEST_CODE_GET_NEWS, NewsListActivity.this)
										.execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
												createGetNewsRequestParam());

							} else {
								
								Utility.showInternetSettingsDialog(mContext, mActivity);
							}

						}
					});

			// Check which screen opened this one
			Bundle bundle = getIntent().getExtras();
			// cameFrom takes the caller's "from" extra, or stays empty when there are no extras or
			// no such key.
			if (bundle != null) {
				if (bundle.containsKey("from")) {
					cameFrom = bundle.getString("from");
				}
			}

			// The dialog is created after the listeners above are registered, which read this
			// field only when they are invoked. It is not cancelable, so the user waits until
			// onResponseReceived dismisses it.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("Loading News Articles");
			progressDialog.setMessage("Please wait..");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			// Navigation Drawer
			mDrawerList = (ListView) findViewById(R.id.navList);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			// Saved so onDrawerClosed can restore the title that onDrawerOpened replaces.
			mActivityTitle = getTitle().toString();

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			getSupportActionBar();
			toolbar.setNavigationIcon(R.drawable.ic_action);

			// The toggle ties the toolbar navigation icon to the drawer and swaps the action bar
			// title as the drawer settles open or closed.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					toolbar, R.string.drawer_open, R.string.drawer_close) {

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					getSupportActionBar().setTitle(
							"Select Categories or Channels");
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
				}

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					getSupportActionBar().setTitle(mActivityTitle);
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
				}
			};

			// Setting the navigation drawer list adapter
			mNavigationDrawerItemTitles = getResources().getStringArray(
					R.array.navigation_drawer_items_array);
			// Two drawer entries; their positions 0 and 1 are the same values showAlertDialog uses
			// to choose the category or channel dialog.
			ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[2];
			drawerItem[0] = new ObjectDrawerItem(R.drawable.categories_logo,
					"Categories");
			drawerItem[1] = new ObjectDrawerItem(R.drawable.channels_icon,
					"Channels");

			DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this,
					R.layout.item_row, drawerItem);
			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Only the two known entries open a picker; the drawer is closed first, then
					// showAlertDialog receives the position.
					if ((position == 0) || (position == 1)) {

						mDrawerLayout.closeDrawer(mDrawerList);

						showAlertDialog(position);

					}

				}
			});

			// Enables the toolbar home button so its clicks reach onOptionsItemSelected, where the
			// toggle handles them.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerLayout.setDrawerListener(mDrawerToggle);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "onCreate() " + e.toString());
		}
	}

	/**
	 * Method that Calculate the scroll distance in ListView
	 * 
	 * @return
	 */
	private int getScroll() {
		int y = 0;
		if (listView != null) {

			View c = listView.getChildAt(0);

			y = -c.getTop();

			// Keep the height of the item at this position
			listViewItemHeights.put(listView.getFirstVisiblePosition(),
					c.getHeight());

			for (int i = 0; i < listView.getFirstVisiblePosition(); ++i) {
				if (listViewItemHeights.get(i) != null) { // (this is a
															// sanity
															// check)
					y += listViewItemHeights.get(i); // add all heights of
														// the views
														// that are gone
				}
			}
		}

		return y;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The drawer toggle consumes home icon clicks to open or close the drawer; any other item
		// falls through to the default handling.
		if(mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds a single-choice dialog over the shared category list for position 0 or the channel
	 * list for position 1; any other position gives an untitled dialog with only Cancel. Picking
	 * an entry updates one filter, clears the shared news list, resets currentPageNo to 1, updates
	 * the tvInfo banner and fetches page 1 with both filters applied.
	 */
	private void showAlertDialog(final int position) {

		String title = "";
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);

		if (position == 0) {
			title = "Select a category";
			builderSingle.setIcon(R.drawable.categories_logo);
			final CategoryAdapter categoryAdapter = new CategoryAdapter(mContext,
					INCApp.categoriesList);
			builderSingle.setAdapter(categoryAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Index 0 acts as the "all" entry; any higher index makes that adapter
							// item the active category.
							if (which > 0) {
								selectedCategory = categoryAdapter.getItem(which);
								selectedCategoryStr = selectedCategory.getName();
								progressDialog.show();
								INCApp.newsItemList.clear();
								currentPageNo = 1;
								tvInfo.setVisibility(View.VISIBLE);
								// Worked example: category Sports with channel Local gives
								// "Showing News For Sports Category & Local Channel"; with no
								// channel filter the text ends after "Category".
								displayText = "Showing News For " + selectedCategoryStr + " Category";
								if(Utility.isNotNull(selectedChannelStr) && !"Select All".equalsIgnoreCase(selectedChannelStr)) {
									displayText += " & " + selectedChannelStr +  " Channel";
								}
								tvInfo.setText(displayText);
								new HTTPConnectionTask(mContext,
										Constants.REQUEST_CODE_GET_NEWS,
										NewsListActivity.this)
										.execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
												createGetNewsRequestParam());
							} else {
								// Clearing the category hides the banner; it is shown again below
								// only if a channel filter remains.
								selectedCategory = null;
								selectedCategoryStr = "Select All";
								tvInfo.setVisibility(View.GONE);
								// The filter is cleared before this check, but only index 0 goes
								// on to clear the list and refetch.
								if (which == 0) {
									progressDialog.show();
									INCApp.newsItemList.clear();
									currentPageNo = 1;
									if(Utility.isNotNull(selectedChannelStr) && !"Select All".equalsIgnoreCase(selectedChannelStr)) {
										displayText = "Showing News For " + selectedChannelStr + " Channel";
										tvInfo.setVisibility(View.VISIBLE);
										tvInfo.setText(displayText);
									}
									new HTTPConnectionTask(mContext,
											Constants.REQUEST_CODE_GET_NEWS,
											NewsListActivity.this)
											.execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
													createGetNewsRequestParam());
								}
							}
						}
					});
		} else if (position == 1) {
			
			title = "Select a channel";
			builderSingle.setIcon(R.drawable.channels_icon);
			
			final ChannelAdapter channelAdapter = new ChannelAdapter(mContext, INCApp.channelsList);
			
			builderSingle.setAdapter(channelAdapter,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Mirrors the category branch with roles swapped, so the channel comes
							// first in the banner, e.g. "Showing News For Local Channel & Sports
							// Category".
							if (which > 0) {
								
								selectedChannel = channelAdapter.getItem(which);
								selectedChannelStr = selectedChannel.getName();
								progressDialog.show();
								INCApp.newsItemList.clear();
								currentPageNo = 1;
								tvInfo.setVisibility(View.VISIBLE);
								
								displayText = "Showing News For " + selectedChannelStr + " Channel";
								
								if(Utility.isNotNull(selectedCategoryStr) && !"Select All".equalsIgnoreCase(selectedCategoryStr)) {
									displayText += " & " + selectedCategoryStr +  " Category";
								}
								
								tvInfo.setText(displayText);
								
								new HTTPConnectionTask(mContext,
										Constants.REQUEST_CODE_GET_NEWS,
										NewsListActivity.this)
										.execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
												createGetNewsRequestParam());
							} else {
								
								// Resetting to all channels keeps any category filter, and the
								// banner then names only that category.
								selectedChannel = null;
								selectedChannelStr = "Select All";
								tvInfo.setVisibility(View.GONE);
								
								if (which == 0) {
									
									progressDialog.show();
									INCApp.newsItemList.clear();
									currentPageNo = 1;
									
									if(Utility.isNotNull(selectedCategoryStr) && !"Select All".equalsIgnoreCase(selectedCategoryStr)) {
										displayText = "Showing News For " + selectedCategoryStr + " Category";
										tvInfo.setVisibility(View.VISIBLE);
										tvInfo.setText(displayText);
									}
									new HTTPConnectionTask(mContext,
											Constants.REQUEST_CODE_GET_NEWS,
											NewsListActivity.this)
											.execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
													createGetNewsRequestParam());
								}
							}
							
						}
					});
		}
		builderSingle.setTitle(title);
		// Cancel only dismisses the dialog; the filters, page and list stay as they were.
		builderSingle.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builderSingle.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first load and the scroll listener are set up together, once per activity instance,
		// on the first resume that finds a network.
		if (shouldLoadNews) {
			if (Utility.isNetworkAvailable(mContext)) {
				loadNews();

				shouldLoadNews = false;

				listNews.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						firstVisibleItemValue = firstVisibleItem;
						visibleItemCountValue = visibleItemCount;
						totalItemCountValue = totalItemCount;
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						// 0 is the idle scroll state, so the end-of-list check runs only when
						// scrolling stops, using the values cached by onScroll.
						if (scrollState == 0) {
							Log.d("scroll", "firstVisibleItem :: "
									+ firstVisibleItemValue
									+ ", visibleItemCount :: "
									+ visibleItemCountValue
									+ ", totalItemCount :: "
									+ totalItemCountValue);

							// Example: first visible 15, 5 visible and 20 in total gives 20 >= 20,
							// so the last row is on screen and the load-more button may fetch.
							if ((firstVisibleItemValue + visibleItemCountValue) >= totalItemCountValue) {
								isViewingLastItem = true;
							} else {
								isViewingLastItem = false;
							}

							Log.d("scroll", "scrolling stopped isViewingLastItem :: "
											+ isViewingLastItem);

						}
					}
				});

			} else {
				Utility.showInternetSettingsDialog(mContext, mActivity);
			}
		}

	}

	/**
	 * Shows the progress dialog and fetches the current page; an exception while starting the task
	 * is logged, not rethrown.
	 */
	private void loadNews() {
		try {

			progressDialog.show();
			new HTTPConnectionTask(mContext, Constants.REQUEST_CODE_GET_NEWS,
					NewsListActivity.this).execute("http://news-feed.example/inc_app/inc.php/incver1/latest_news",
					createGetNewsRequestParam());
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "initialize() " + e.toString());
		}
	}

	/**
	 * Builds the form-encoded string sent with every news request. The hash is Utility.MD5 of the
	 * Android ID, timestamp and manifest security-key value joined without separators; if hashing
	 * throws, the hash is sent empty. Required keys come first, then optional ones added only when
	 * Utility.isNotNull accepts their value, e.g. os_id=<id>&timestamp=<t>&hash=<md5>&page=2&num=
	 * followed by Constants.NEWS_PER_PAGE.
	 */
	private String createGetNewsRequestParam() {

		String os_id = Utility.getAndroidID(mContext).trim();
		String timestamp = Utility.getTimestamp() + "";

		// following statements concatinates Android-ID, timestamp & security-key
		// then produces MD5 for secure transmission
		String security_key = ManifestData.get(mContext, "security-key")+ "";

		String md5_token = "";
		String data = "";
		try {
			data = os_id + timestamp + security_key;

			md5_token = Utility.MD5(data);
			Logger.e("md5_token id " + md5_token);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Logger.e(TAG,
					"createGetNewsRequestParam() md5Token NoSuchAlgorithmException "
							+ e.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.e(TAG,
					"createGetNewsRequestParam() md5Token UnsupportedEncodingException "
							+ e.toString());
		}

		// os_id, timestamp and hash are appended as they are, unlike the optional values below,
		// which pass through prepareParamValue.
		String requestParameters = "os_id=" + os_id + "&timestamp=" + timestamp
				+ "&hash=" + md5_token + "&page=" + currentPageNo + "&num="
				+ Constants.NEWS_PER_PAGE;
		// Both the object and the name must show a real selection, and the id, not the display
		// name, is sent.
		if (selectedCategory != null
				&& Utility.isNotNull(selectedCategoryStr)
				&& !"Select All"
						.equalsIgnoreCase(selectedCategoryStr)) {
			requestParameters += "&category="
					+ prepareParamValue(selectedCategory.getId());
		}
		if (selectedChannel != null && Utility.isNotNull(selectedChannelStr)
				&& !"Select All".equalsIgnoreCase(selectedChannelStr)) {
			requestParameters += "&channel="
					+ prepareParamValue(selectedChannel.getId());
		}
		
		// Network class, device type, carrier and model are each trimmed first and skipped when
		// Utility.isNotNull rejects them, so the server receives only the values that are
		// available.
		String connection_type = Utility.getNetworkClass(mContext).trim();
		if(Utility.isNotNull(connection_type)) {
			requestParameters += "&connection_type=" + prepareParamValue(connection_type);	
		}
		
		String manufacturerName = Utility.getDeviceType(mContext).trim();
		if(Utility.isNotNull(manufacturerName)) {
			requestParameters += "&device_type=" + prepareParamValue(manufacturerName);	
		}
		
		String carrierName = Utility.getCarrierName(mContext).trim();
		if(Utility.isNotNull(carrierName)) {
			requestParameters += "&carrier_name=" + prepareParamValue(carrierName);	
		}
		
		String gcmRegID = "17617gshgdhg";
		
		if(Utility.isNotNull(gcmRegID)) {
			requestParameters += "&gcm_reg_id=" + prepareParamValue(gcmRegID);	
		}
		
		// login type "1" is Facebook
		if ("1".equalsIgnoreCase(prefs.getLogintype())) {
			// The stored username is sent under the key that matches the login type; any other
			// login type adds neither key.
			String fb = prefs.getUsername();
			
			if(Utility.isNotNull(fb)) {
				requestParameters += "&fb=" + prepareParamValue(fb);	
			}
		
		}
		
		// login type "2" is Google
		if ("2".equalsIgnoreCase(prefs.getLogintype())) {
			String google = prefs.getUsername();
			
			if(Utility.isNotNull(google)) {
				requestParameters += "&google=" + prepareParamValue(google);	
			}
		
		}
		
		String device_model = Utility.getDeviceName().trim();
		if(Utility.isNotNull(device_model)) {
			requestParameters += "&device_model=" + prepareParamValue(device_model);	
		}
		
		return requestParameters;
	}
	
	/**
	 * Percent-encodes a value as UTF-8, then turns the "+" that URLEncoder uses for spaces into
	 * %20; a literal plus is already %2B by then, so only spaces change. Example: "Top Stories &
	 * More" becomes "Top%20Stories%20%26%20More". If encoding throws, the value is returned
	 * unencoded.
	 */
	private String prepareParamValue(String param) {
		
		try {
			
			param = URLEncoder.encode(param, "UTF-8").replace("+", "%20");
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return param;
	}

	@Override
	public void onResponseReceived(int requestType, String json) {
		try {

			// A reply is parsed only when Utility.isNotNull accepts it and it does not start with
			// "Exception"; anything else shows the generic error toast.
			if (Utility.isNotNull(json) && !json.startsWith("Exception")) {

				ServerResponseGET response = JSONParser
						.parseGetNewsResponse(json);

				if (response.getStatus().equalsIgnoreCase("true")) {

					if (requestType == Constants.REQUEST_CODE_GET_NEWS) {

						// The adapter is built once over the shared INCApp.newsItemList and
						// attached to both listNews and loadMoreListView; later responses only
						// notify it, since it reads that same list.
						if (isLoadingForFirstTime) {
							adapter = new NewsRowAdapter(mActivity, mContext,
									INCApp.newsItemList);
							listNews.setAdapter(adapter);
							loadMoreListView.setAdapter(adapter);
							isLoadingForFirstTime = false;
						} else {

							adapter.notifyDataSetChanged();
							
							if(shouldUsePullToRefresh) {
								mPullRefreshListView.setRefreshing(true);
							}
						}

					} else {

						// Reached for a true status on a request code other than the news one, and
						// shows the server's error text.
						Toast.makeText(
								mContext,
								"Unable to load news list. Error: "
										+ response.getError(),
								Toast.LENGTH_LONG).show();

					}

				} else {

					showError();
				}

			} else {

				showError();
			}
			
			if(shouldUsePullToRefresh) {
				mPullRefreshListView.onRefreshComplete();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "onResponseReceived() " + e.toString());
		} finally {
			// Runs on every path through this method, including exceptions, so each reply ends the
			// load-more state and dismisses the progress dialog.
			loadMoreListView.onLoadMoreComplete();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	private int getItemHeightofListView(ListView listView, int items) {

		ListAdapter mAdapter = listView.getAdapter();

		int totalItemsHeight = 0;

		for (int itemPos = 0; itemPos < items; itemPos++) {
			View item = mAdapter.getView(itemPos, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalItemsHeight += item.getMeasuredHeight();
		}

		return totalItemsHeight;

	}

	private void showError() {
		Toast.makeText(mContext, "Unable to load news list. Please try again.",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		try {

			if (!(e1 == null || e2 == null)) {

				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE) {

				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {

				}
			} else {
				Log.i("NewsList", "e1 or e2 is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// gDetector exists only when the pull-to-refresh setup ran in onCreate; otherwise touches
		// on the activity are reported as not consumed.
		return gDetector != null ? gDetector.onTouchEvent(me) : false;
	}

}
