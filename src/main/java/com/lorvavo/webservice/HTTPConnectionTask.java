/*
 * Runs one form POST away from the main thread and returns the body to a listener on the main
 * thread. The first argument is the URL and the second the already-encoded form body. The answer
 * is read line by line and joined without line breaks, then passed on with the request code. Any
 * failure, including an HTTP error status that makes getInputStream throw, yields text starting
 * with "Exception " instead of a body. Listeners rely on that prefix to tell a failure from an
 * answer.
 */
package com.lorvavo.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.lorvavo.OnNewsReceivedListener;
import com.lorvavo.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the parameters to the url as a form and hands the answer to the listener with its request type.
 * Run as execute(url, parameters).
 */
public class HTTPConnectionTask extends AsyncTask<String, Void, String> {

	static final String TAG = "HTTPConnectionTask";

	private int requestType;
	private OnNewsReceivedListener listener;

	public HTTPConnectionTask(Context context, int requestType, OnNewsReceivedListener listener) {
		this.requestType = requestType;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setRequestMethod("POST");
			// Output must be enabled before the output stream is requested.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream out = connection.getOutputStream();
			// The body is written as given, so callers must have URL-encoded each value already.
			out.write(params[1].getBytes("UTF-8"));
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a multi-line answer arrives as a single line.
				response.append(line);
			}
			reader.close();
			connection.disconnect();

			Logger.v(TAG, "doInBackground() " + params[0] + " answered " + response);
			return response.toString();
		} catch (Exception e) {
			Logger.e(TAG, "doInBackground() " + e.toString());
			return "Exception " + e.toString();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread, so the listener may update views directly.
		listener.onResponseReceived(requestType, result);
	}
}
