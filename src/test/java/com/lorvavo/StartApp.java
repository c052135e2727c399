package com.lorvavo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavo.android.R;
import com.lorvavo.dataholder.NewsItem;
import com.lorvavo.util.ManifestData;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, its host: starts the news server stand-in, launches the launcher activity
 * with the manifest's Application, waits for the first page of news and prints what the screen shows.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static NewsServer startServer() throws Exception {
		// The activity sends its first request during launch, so the server and its proxy settings
		// must be in place first; the key comes from the manifest so that signed requests match.
		return NewsServer.start(ManifestData.getString(RuntimeEnvironment.getApplication(), "security-key"));
	}

	/** Idles the main looper, as the device would run it, until the condition holds (ten seconds at most). */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms gives the ten seconds. Sleeping before each idle lets the answer
		// from another thread arrive before the looper runs what it posted.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Launches the launcher activity and waits until the answer to its first request has arrived. */
	static NewsListActivity launch() throws InterruptedException {
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ListView listNews = activity.findViewById(R.id.listNews);
		// A toast ends the wait as well as an adapter, so launch returns as soon as either
		// appears.
		idleUntil(() -> listNews.getAdapter() != null || ShadowToast.getLatestToast() != null);
		return activity;
	}

	@Test
	public void start() throws Exception {
		NewsServer server = startServer();
		NewsListActivity activity = launch();
		ListView listNews = activity.findViewById(R.id.listNews);

		System.out.println("Toolbar: " + activity.getActionBar().getTitle());
		TextView tvInfo = activity.findViewById(R.id.tvInfo);
		if (tvInfo.getVisibility() == View.VISIBLE) {
			System.out.println("Info: " + tvInfo.getText());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
		}
		// The adapter is still null if neither came within ten seconds; then no rows are printed.
		for (int i = 0; listNews.getAdapter() != null && i < listNews.getAdapter().getCount(); i++) {
			System.out.println((i + 1) + ". " + ((NewsItem) listNews.getAdapter().getItem(i)).getHeading());
		}
		server.stop();
	}
}
