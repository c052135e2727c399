/*
 * Robolectric tests of the article screen against a local news server. Setup opens the list screen
 * and clicks the second row's heading. It checks that the intent carries that article's id, builds
 * the details screen from the intent and waits for comments to appear. Each test therefore starts
 * with the article shown and its comments drawn. The server is stopped after every test.
 */
package com.lorvavo;

import static com.lorvavo.StartApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavo.android.R;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {

	NewsServer server;
	NewsDetailsActivity details;
	LinearLayout comments;

	@Before
	public void openTheSecondArticleFromTheList() throws Exception {
		// Cleared so that only the list loaded in this test is searched by the details screen.
		INCApp.newsItemList.clear();
		server = StartApp.startServer();
		NewsListActivity list = StartApp.launch();
		ListView listNews = list.findViewById(R.id.listNews);
		listNews.getChildAt(1).findViewById(R.id.tvNewsHeading).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("102", intent.getStringExtra("id"));
		details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		comments = details.findViewById(R.id.commentsLayout);
		// Comments arrive asynchronously, and waiting for the first row keeps the tests from
		// racing the answer.
		idleUntil(() -> comments.getChildCount() > 0);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	String text(int id) {
		return details.<TextView>findViewById(id).getText().toString();
	}

	@Test
	public void theArticleShowsWithItsComments() {
		assertEquals("City wins the league on the final day", text(R.id.tvHeading));
		assertEquals("Category: Sports", text(R.id.tvCategory));
		assertEquals("Channel: Metro TV", text(R.id.tvChannel));
		assertEquals(2, comments.getChildCount());
		// Each row shows the name, the date-time in brackets, a line break, then the comment text.
		assertEquals("Ben (2026-11-27 10:00)\nGood to read this.", ((TextView) comments.getChildAt(0)).getText().toString());
	}

	@Test
	public void aCommentIsAddedAndAnEmptyOneIsRefused() throws Exception {
		details.<TextView>findViewById(R.id.etName).setText("Asha");
		details.<TextView>findViewById(R.id.etEmail).setText("asha@mail.example");
		// With no comment text the post is still sent, and the refusal message comes from the
		// server's answer.
		details.findViewById(R.id.btnAddComment).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Please enter your comment", ShadowToast.getTextOfLatestToast());

		details.<TextView>findViewById(R.id.etComment).setText("Great match");
		details.findViewById(R.id.btnAddComment).performClick();
		// A successful post reloads the comments, so a third row shows the reload has finished.
		idleUntil(() -> comments.getChildCount() == 3);
		assertEquals("Your comment has been added", ShadowToast.getTextOfLatestToast());
		assertEquals(3, comments.getChildCount());
	}
}
