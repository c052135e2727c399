/*
 * Turns server JSON replies into response objects, with status fields going into
 * ServerResponsePOST or ServerResponseGET. The news reply also rebuilds the shared INCApp channel
 * and category lists and appends articles to INCApp.newsItemList. The comments reply attaches its
 * list to the given NewsItem. Each parser catches JSONException, logs it and still returns the
 * response with whatever fields were set before the failure.
 */
package com.lorvavo.util;

import com.lorvavo.INCApp;
import com.lorvavo.dataholder.CategoryInfo;
import com.lorvavo.dataholder.ChannelInfo;
import com.lorvavo.dataholder.CommentInfo;
import com.lorvavo.dataholder.NewsItem;
import com.lorvavo.dataholder.ServerResponseGET;
import com.lorvavo.dataholder.ServerResponsePOST;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	static final String TAG = "JSONParser";

	/**
	 * Reads code, status, message and error; a reply that is not a JSON object leaves all four
	 * unset.
	 */
	public static ServerResponsePOST parseRegisterUserResponse(String jsonStr) {
		ServerResponsePOST serverResponse = new ServerResponsePOST();
		try {

			JSONObject jsonObj = new JSONObject(jsonStr);
			serverResponse.setCode(Utility.getJsonNodeValueInt(jsonObj, "code"));
			serverResponse.setStatus(Utility.getJsonNodeValue(jsonObj, "status"));
			serverResponse.setMessage(Utility.getJsonNodeValue(jsonObj, "message"));
			serverResponse.setError(Utility.getJsonNodeValue(jsonObj, "error"));

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(TAG, "parseRegisterUserResponse() " + e.toString());
		}

		return serverResponse;
	}

	public static ServerResponseGET parseGetNewsResponse(String jsonStr) {
		ServerResponseGET serverResponse = new ServerResponseGET();
		try {

		    JSONObject jsonObj = new JSONObject(jsonStr);

			serverResponse.setStatus(Utility.getJsonNodeValue(jsonObj, "status"));
			serverResponse.setError(Utility.getJsonNodeValue(jsonObj, "error"));

			//////////// PARSE CHANNELS ///////////////
			JSONObject channelJsonObj = jsonObj.getJSONObject("channel");
			// getJSONObject throws when "channel" is absent, which skips every later section and
			// leaves the categories and articles as they were.
			Iterator<String> channelIterator = channelJsonObj.keys();

			// The list is cleared before refilling, so once this runs it starts with a Select All
			// entry with id 0, then one entry per key of the channel object. For example, {"5":"
			// News "} gives Select All (0), then id 5 named News.
			INCApp.channelsList.clear();

			ChannelInfo channel = null;

			// select all item
			channel = new ChannelInfo();
			channel.setId("0");
			channel.setName("Select All");
			INCApp.channelsList.add(channel);

			while (channelIterator.hasNext()) {
			    String key = channelIterator.next().trim();
			    channel = new ChannelInfo();
			    channel.setId(key);
			    channel.setName(channelJsonObj.optString(key).trim());
			    INCApp.channelsList.add(channel);
			}

			//////////// PARSE CATEGORY ///////////////
			JSONObject categoryJSONObj = jsonObj.getJSONObject("category");
			// Categories are rebuilt the same way; a failure here leaves the channel list already
			// replaced.
			Iterator<String> categoryIterator = categoryJSONObj.keys();

			INCApp.categoriesList.clear();

			CategoryInfo category = null;

			// select all item
			category = new CategoryInfo();
			category.setId("0");
			category.setName("Select All");
			INCApp.categoriesList.add(category);

			while (categoryIterator.hasNext()) {
				String key = categoryIterator.next().trim();
				category = new CategoryInfo();
				category.setId(key);
				category.setName(categoryJSONObj.optString(key).trim());
				INCApp.categoriesList.add(category);
			}

			//////////// PARSE NEWS ITEMS ///////////////
		    JSONArray articleJSONArray = jsonObj.getJSONArray("article");
            // Unlike the two lists above, newsItemList is not cleared here, so each call appends
            // its articles after those already held. Each item's id comes from the video_id field.
            for (int i = 0; i < articleJSONArray.length(); i++) {
                // getJSONObject throws if an entry is not an object, and the earlier entries of
                // this reply stay appended.
                JSONObject articleJsonObj = articleJSONArray.getJSONObject(i);
                NewsItem item = new NewsItem();
                item.setId(Utility.getJsonNodeValue(articleJsonObj, "video_id"));
                item.setHeading(Utility.getJsonNodeValue(articleJsonObj, "heading"));
                item.setSummary(Utility.getJsonNodeValue(articleJsonObj, "summary"));
                item.setImageUrl(Utility.getJsonNodeValue(articleJsonObj, "img_path"));
                item.setVideoUrl(Utility.getJsonNodeValue(articleJsonObj, "video_path"));
                item.setCategoryName(Utility.getJsonNodeValue(articleJsonObj, "category"));
                item.setChannelName(Utility.getJsonNodeValue(articleJsonObj, "channel"));
                item.setDateTime(Utility.getJsonNodeValue(articleJsonObj, "datetime"));
                item.setExternal(Utility.getJsonNodeValue(articleJsonObj, "external"));

                INCApp.newsItemList.add(item);
            }

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(TAG, "parseGetNewsResponse() " + e.toString());
		}

		return serverResponse;
	}

	/**
	 * Builds a fresh comment list and attaches it to newsItem only after every entry has parsed,
	 * so a failure leaves the item's previous list untouched.
	 */
	public static ServerResponseGET parseGetCommentsResponse(String jsonStr, NewsItem newsItem) {
		ServerResponseGET serverResponse = new ServerResponseGET();
		try {

			JSONObject jsonObj = new JSONObject(jsonStr);
			serverResponse.setStatus(Utility.getJsonNodeValue(jsonObj, "status"));
			serverResponse.setError(Utility.getJsonNodeValue(jsonObj, "error"));

			//////////// PARSE COMMENTS ///////////////

			JSONArray commentsArray = jsonObj.getJSONArray("comments");

			List<CommentInfo> commentList = new ArrayList<CommentInfo>();

			for (int i = 0; i < commentsArray.length(); i++) {

				JSONObject commentjsonObj = commentsArray.getJSONObject(i);

				CommentInfo comment = new CommentInfo();

				comment.setId(Utility.getJsonNodeValue(commentjsonObj, "comment_id"));
				comment.setvID(Utility.getJsonNodeValue(commentjsonObj, "vid"));
				comment.setName(Utility.getJsonNodeValue(commentjsonObj, "name"));
				comment.setEmail(Utility.getJsonNodeValue(commentjsonObj, "email"));
				comment.setComment(Utility.getJsonNodeValue(commentjsonObj, "comment"));
				comment.setDateTime(Utility.getJsonNodeValue(commentjsonObj, "datetime"));
                // Each comment carries its own total, read as an int.
                comment.setTotal(Utility.getJsonNodeValueInt(commentjsonObj, "total"));

				commentList.add(comment);
			}

			newsItem.setCommentList(commentList);

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(TAG, "parseGetCommentsResponse() " + e.toString());
		}

		return serverResponse;
	}

	/**
	 * Reads the same four fields as the register reply, here from the add-comment response.
	 */
	public static ServerResponsePOST parseAddCommentResponse(String jsonStr) {
		ServerResponsePOST serverResponse = new ServerResponsePOST();
		try {

			JSONObject jsonObj = new JSONObject(jsonStr);
			serverResponse.setCode(Utility.getJsonNodeValueInt(jsonObj, "code"));
			serverResponse.setStatus(Utility.getJsonNodeValue(jsonObj, "status"));
			serverResponse.setMessage(Utility.getJsonNodeValue(jsonObj, "message"));
			serverResponse.setError(Utility.getJsonNodeValue(jsonObj, "error"));

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(TAG, "parseAddCommentResponse() " + e.toString());
		}

		return serverResponse;
	}
}
