/*
 * Shows one article taken from the shared news list, loads its comments from the server and lets
 * the user post a new one. Both network calls go through send, which runs an HTTPConnectionTask
 * with this activity as listener, so every answer returns to onResponseReceived tagged with its
 * request code. A comments answer fills the article's comment list, which is then drawn. A
 * successful post clears the comment box and asks for the comments again, so the rows on screen
 * are redrawn only from a server answer.
 */
package com.lorvavo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavo.android.R;
import com.lorvavo.dataholder.CommentInfo;
import com.lorvavo.dataholder.NewsItem;
import com.lorvavo.dataholder.ServerResponseGET;
import com.lorvavo.dataholder.ServerResponsePOST;
import com.lorvavo.util.Constants;
import com.lorvavo.util.JSONParser;
import com.lorvavo.util.Logger;
import com.lorvavo.util.Utility;
import com.lorvavo.webservice.HTTPConnectionTask;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the article whose video_id comes as the extra "id", its comments, and a form to add one.
 */
public class NewsDetailsActivity extends Activity implements OnNewsReceivedListener {

	final String TAG = "NewsDetailsActivity";

	Context mContext;
	NewsItem newsItem;
	LinearLayout commentsLayout;
	EditText etName, etEmail, etComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		mContext = this;

		// Any error from tracking, including a null application instance, is swallowed so the
		// screen still opens.
		try {
			INCApp.getInstance().trackScreenView("INC News Details Screen");
		} catch (Exception e) {
		}

		String id = getIntent().getStringExtra("id");
		// Linear search with no break: when ids repeat, the last match is kept. The id passed in
		// must be present in INCApp.newsItemList, since the lines below read newsItem directly.
		for (NewsItem item : INCApp.newsItemList) {
			if (item.getId().equals(id)) {
				newsItem = item;
			}
		}

		((TextView) findViewById(R.id.tvHeading)).setText(newsItem.getHeading());
		// Picasso fills the image view asynchronously; the text fields below do not wait for it.
		Picasso.with(mContext).load(newsItem.getImageUrl()).into((ImageView) findViewById(R.id.ivImage));
		((TextView) findViewById(R.id.tvSummary)).setText(newsItem.getSummary());
		((TextView) findViewById(R.id.tvCategory)).setText("Category: " + newsItem.getCategoryName());
		((TextView) findViewById(R.id.tvChannel)).setText("Channel: " + newsItem.getChannelName());
		((TextView) findViewById(R.id.tvDateTime)).setText(newsItem.getDateTime());

		commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etComment = (EditText) findViewById(R.id.etComment);

		// No field is checked here, so an empty comment is still sent and the server's answer
		// decides. Each value is percent-encoded so that an & or = typed by the user cannot split
		// the form fields.
		findViewById(R.id.btnAddComment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send(Constants.REQUEST_CODE_ADD_COMMENT, Constants.URL_ADD_COMMENT,
						"vid=" + encode(newsItem.getId()) + "&name=" + encode(etName.getText().toString())
								+ "&email=" + encode(etEmail.getText().toString())
								+ "&comment=" + encode(etComment.getText().toString()));
			}
		});

		loadComments();
	}

	private void loadComments() {
		// The answer comes back to onResponseReceived under REQUEST_CODE_GET_COMMENTS.
		send(Constants.REQUEST_CODE_GET_COMMENTS, Constants.URL_GET_COMMENTS, "vid=" + encode(newsItem.getId()));
	}

	/**
	 * A task starts only when a connected network is reported. Otherwise the user is offered the
	 * network settings, and no answer for this request will ever arrive.
	 */
	private void send(int requestType, String url, String params) {
		if (Utility.isNetworkAvailable(mContext)) {
			new HTTPConnectionTask(mContext, requestType, this).execute(url, params);
		} else {
			Utility.showInternetSettingsDialog(mContext, this);
		}
	}

	/**
	 * Form encoding in UTF-8, e.g. a b&c becomes a+b%26c. Every Java platform must support UTF-8,
	 * so the fallback of returning the raw text is not expected to run.
	 */
	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "encode() " + e.toString());
			return value;
		}
	}

	@Override
	public void onResponseReceived(int requestType, String json) {
		// HTTPConnectionTask returns text beginning with "Exception" on any failure. That case and
		// a blank answer must be caught here, before any parsing.
		if (!Utility.isNotNull(json) || json.startsWith("Exception")) {
			showMessage("Unable to reach the server. Please try again.");
		} else if (requestType == Constants.REQUEST_CODE_GET_COMMENTS) {
			// As the tests show, the parser writes the comments into newsItem, and showComments
			// reads them from there.
			ServerResponseGET response = JSONParser.parseGetCommentsResponse(json, newsItem);
			// Calling equalsIgnoreCase on the literal also copes with a null status.
			if ("true".equalsIgnoreCase(response.getStatus())) {
				showComments();
			} else {
				showMessage("Unable to load comments. Error: " + response.getError());
			}
		} else if (requestType == Constants.REQUEST_CODE_ADD_COMMENT) {
			ServerResponsePOST response = JSONParser.parseAddCommentResponse(json);
			if ("true".equalsIgnoreCase(response.getStatus())) {
				showMessage(response.getMessage());
				// Only the comment text is cleared, so the name and email stay filled in for the
				// next comment.
				etComment.setText("");
				loadComments();
			} else {
				showMessage(response.getError());
			}
		}
	}

	private void showComments() {
		// Old rows are removed first, so a reload after posting replaces the list instead of
		// appending to it.
		commentsLayout.removeAllViews();
		for (CommentInfo comment : newsItem.getCommentList()) {
			TextView tvComment = new TextView(mContext);
			tvComment.setText(comment.getName() + " (" + comment.getDateTime() + ")\n" + comment.getComment());
			// Padding is given in pixels: 8 above and below each comment.
			tvComment.setPadding(0, 8, 0, 8);
			commentsLayout.addView(tvComment);
		}
	}

	private void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}
}
