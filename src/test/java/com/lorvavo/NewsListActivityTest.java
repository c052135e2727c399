/*
 * Robolectric tests of the news list screen against a local news server started within each test.
 * They cover loading the first page, refusal when requests are signed with another key, non-JSON
 * and missing answers, and paging by button and by reaching the list's end. They also cover the
 * offline dialog, the toolbar drawer, and filtering by category and channel. The shared news list
 * is cleared before each test and any running server is stopped after it.
 */
package com.lorvavo;

import static com.lorvavo.StartApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.costum.android.widget.LoadMoreListView;
import com.lorvavo.android.R;
import com.lorvavo.dataholder.CategoryInfo;
import com.lorvavo.dataholder.NewsItem;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	NewsServer server;
	NewsListActivity activity;
	ListView listNews;

	@Before
	public void setUp() {
		INCApp.newsItemList.clear();
	}

	@After
	public void tearDown() throws Exception {
		// Null when a test stopped the server itself or never started one.
		if (server != null) {
			server.stop();
		}
	}

	void start(boolean rightKey) throws Exception {
		// With rightKey false the server expects a different key, so the app's signed requests are
		// refused.
		server = rightKey ? StartApp.startServer() : NewsServer.start("not-the-app-key");
		activity = StartApp.launch();
		listNews = activity.findViewById(R.id.listNews);
	}

	int awaitRows(int rows) throws Exception {
		// Waits until the shared list holds at least the given number of articles, then returns
		// the adapter's count for the caller to check.
		idleUntil(() -> INCApp.newsItemList.size() >= rows);
		return listNews.getAdapter().getCount();
	}

	/** Picks a row of the drawer, then a row of the dialog that it opens, and waits for the rows that it loads. */
	int pick(int drawerRow, int dialogRow, int rows) throws Exception {
		// As the filter test shows, drawer row 0 opens the category dialog and row 1 the channel
		// dialog.
		activity.<ListView>findViewById(R.id.navList).performItemClick(null, drawerRow, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(dialogRow);
		return awaitRows(rows);
	}

	String info() {
		TextView tvInfo = activity.findViewById(R.id.tvInfo);
		// A hidden info line reads as empty text, which is what an unfiltered list shows.
		return tvInfo.getVisibility() == View.VISIBLE ? tvInfo.getText().toString() : "";
	}

	static void goOffline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes Utility.isNetworkAvailable return false.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	NewsItem row(int position) {
		return (NewsItem) listNews.getAdapter().getItem(position);
	}

	@Test
	public void startShowsTheFirstSignedPageWithImagesAndTracksTheScreen() throws Exception {
		start(true);
		assertEquals("INC News", activity.getActionBar().getTitle());
		// A page holds 10 articles.
		assertEquals(10, listNews.getAdapter().getCount());
		assertEquals("Parliament passes the new budget", row(0).getHeading());
		ImageView image = listNews.getChildAt(0).findViewById(R.id.ivNewsImage);
		// Images load asynchronously, so the test waits for the drawable.
		idleUntil(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		assertTrue(ShadowLog.getLogsForTag("INC").stream()
				.anyMatch(log -> log.msg.contains("Screen view: INC News List Screen")));
	}

	@Test
	public void aRequestSignedWithAnotherKeyIsRefusedAndSaidSo() throws Exception {
		start(false);
		// No adapter is set when the first page is refused.
		assertNull(listNews.getAdapter());
		assertEquals("Unable to load news list. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAnswerThatIsNotJsonOrNoAnswerIsSaidSo() throws Exception {
		start(true);
		// An HTML answer is passed straight to the listener, bypassing the network.
		activity.onResponseReceived(2, "<html>Service Unavailable</html>");
		assertEquals("Unable to load news list. Please try again.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// With the server stopped, reaching the list's end makes a request that fails. That
		// failure must show the same message as a non-JSON answer.
		server.stop();
		server = null;
		activity.<ListView>findViewById(R.id.loadMoreListView).setSelection(9);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Unable to load news list. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadMoreButtonLoadsTheNextPageOnlyAtTheListsEnd() throws Exception {
		start(true);
		activity.findViewById(R.id.btnLoadMore).performClick();
		// Before the last row is in view, the button only asks the user to scroll.
		assertEquals("Scroll to End of List to Load More", ShadowToast.getTextOfLatestToast());

		listNews.smoothScrollToPosition(9);
		// The button works only once the activity reports that the last row is in view.
		idleUntil(() -> activity.isViewingLastItem);
		activity.findViewById(R.id.btnLoadMore).performClick();
		// The second page appends 10 more articles, making 20, and its first article sits at row
		// 10.
		assertEquals(20, awaitRows(20));
		assertEquals("Cricket side names new captain", row(10).getHeading());
		assertFalse(activity.progressDialog.isShowing());

		goOffline();
		activity.findViewById(R.id.btnLoadMore).performClick();
		// Offline, the button shows the settings dialog and leaves no progress dialog showing.
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void reachingTheEndOfLoadMoreListViewLoadsEachNextPage() throws Exception {
		start(true);
		LoadMoreListView loadMoreListView = activity.findViewById(R.id.loadMoreListView);
		// Selecting the last row of a page loads the next page. The third page brings only 5
		// articles, so the list ends at 25.
		loadMoreListView.setSelection(9);
		assertEquals(20, awaitRows(20));
		assertEquals("Cricket side names new captain", row(10).getHeading());
		loadMoreListView.setSelection(19);
		assertEquals(25, awaitRows(25));
	}

	@Test
	public void withoutNetworkTheSettingsDialogShowsInsteadOfARequest() throws Exception {
		// Offline before launch, so no request is made and the list gets no adapter.
		goOffline();
		start(true);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(listNews.getAdapter());
	}

	@Test
	public void theToolbarIconOpensAndClosesTheDrawerOfCategoriesAndChannels() throws Exception {
		start(true);
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		ImageButton drawerIcon = null;
		// The drawer toggle is the toolbar's ImageButton child; if several exist, the last one is
		// kept.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				drawerIcon = (ImageButton) toolbar.getChildAt(i);
			}
		}
		assertNotNull(drawerIcon.getDrawable());
		ListView navList = activity.findViewById(R.id.navList);
		assertEquals(View.GONE, navList.getVisibility());

		drawerIcon.performClick();
		// The drawer has exactly two entries, and the test waits until both are laid out.
		idleUntil(() -> navList.getChildCount() == 2);
		assertEquals(View.VISIBLE, navList.getVisibility());
		assertEquals("Select Categories or Channels", activity.getActionBar().getTitle());
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0 ? "Categories" : "Channels",
					navList.getChildAt(i).<TextView>findViewById(R.id.textViewName).getText().toString());
			assertNotNull(navList.getChildAt(i).<ImageView>findViewById(R.id.imageViewIcon).getDrawable());
		}

		// A second click closes the drawer and restores the title.
		drawerIcon.performClick();
		assertEquals(View.GONE, navList.getVisibility());
		assertEquals("INC News", activity.getActionBar().getTitle());
	}

	@Test
	public void categoriesAndChannelsFilterTheNewsAndTvInfoNamesThem() throws Exception {
		start(true);
		activity.<ListView>findViewById(R.id.navList).performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Four rows: the Select All entry plus three categories from the server.
		assertEquals(4, dialog.getListView().getAdapter().getCount());
		assertEquals("Select All", ((CategoryInfo) dialog.getListView().getAdapter().getItem(0)).getName());
		// Cancel only closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());

		// Category row 1 gives 9 articles of that category. Filters combine, so picking channel
		// row 2 next narrows the list to the 3 articles that match both.
		assertEquals(9, pick(0, 1, 9));
		assertEquals("Showing News For Politics Category", info());
		assertEquals("Politics", row(8).getCategoryName());

		assertEquals(3, pick(1, 2, 3));
		assertEquals("Showing News For Metro TV Channel & Politics Category", info());
		assertEquals("Metro TV", row(2).getChannelName());
		assertEquals("Politics", row(2).getCategoryName());

		// Select All for categories drops that filter but keeps the channel, giving 9 rows.
		assertEquals(9, pick(0, 0, 9));
		assertEquals("Showing News For Metro TV Channel", info());

		// Select All for channels as well brings back the unfiltered first page of 10 and hides
		// the info line.
		assertEquals(10, pick(1, 0, 10));
		assertEquals("", info());
		assertEquals("Parliament passes the new budget", row(0).getHeading());
	}
}
