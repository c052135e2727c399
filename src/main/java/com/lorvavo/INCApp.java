/*
 * Keeps process-wide state: the category, channel and news lists that screens and the parser
 * share, and a static handle to the Application object.
 */
package com.lorvavo;

import android.app.Application;

import com.lorvavo.dataholder.CategoryInfo;
import com.lorvavo.dataholder.ChannelInfo;
import com.lorvavo.dataholder.NewsItem;
import com.lorvavo.util.Logger;

import java.util.ArrayList;

public class INCApp extends Application {

	public static ArrayList<CategoryInfo> categoriesList = new ArrayList<CategoryInfo>();
	public static ArrayList<ChannelInfo> channelsList = new ArrayList<ChannelInfo>();
	public static ArrayList<NewsItem> newsItemList = new ArrayList<NewsItem>();

	private static INCApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getInstance returns null.
		instance = this;
	}

	public static INCApp getInstance() {
		return instance;
	}

	/**
	 * Records a screen view. No analytics service is at hand: the screen is logged through Logger.
	 */
	public void trackScreenView(String screenName) {
		// Only a verbose log line is written; nothing else records the view.
		Logger.v("INCApp", "Screen view: " + screenName);
	}
}
