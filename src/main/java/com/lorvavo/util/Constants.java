/*
 * Gathers the page size, the API endpoint URLs and the request codes that tag each service call.
 */
package com.lorvavo.util;

public class Constants {

	public static final int NEWS_PER_PAGE = 10;
	
	/**
	 * Each endpoint below is this base plus a path, so changing it moves all four endpoints.
	 */
	public static final String URL_BASE = "https://api.sample-host.example/inc_app/inc.php/incver1/";
	
	public static final String URL_REGISTER_USER = URL_BASE + "registeration";

	public static final String URL_GET_NEWS = URL_BASE + "latest_news";

	public static final String URL_GET_COMMENTS = URL_BASE + "comment_list";
	
	public static final String URL_ADD_COMMENT = URL_BASE + "comment_add";

	// REQUEST CODE FOR SERVICE CALLS
	public static final int REQUEST_CODE_REGISTER_USER = 1;
	public static final int REQUEST_CODE_GET_NEWS = 2;
	public static final int REQUEST_CODE_GET_COMMENTS = 3;
	public static final int REQUEST_CODE_ADD_COMMENT = 4;
}
