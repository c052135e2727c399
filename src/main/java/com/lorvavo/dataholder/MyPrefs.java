/*
 * Lazily created singleton over a private SharedPreferences file named after the class, holding a
 * username and a login type. Setters commit at once, and getters return empty text when a value is
 * unset.
 */
package com.lorvavo.dataholder;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefs {

	private SharedPreferences pref;
	private static MyPrefs store = null;
	private String username = "username";
	private String logintype = "type";

	public static MyPrefs getInstance(Context c) {
		if (store == null) {
			// Only the first Context passed in is used; later calls return the same instance.
			store = new MyPrefs(c);
		}
		return store;
	}

	public static void clearInstance() {
		try {
			store.setUsername("");
			store.setLogintype("");

			// Clears the whole file, not just these two keys. If no instance exists yet, the
			// resulting exception is caught and printed.
			store.pref.edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MyPrefs(Context c) {
		pref = c.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

	public String getUsername() {
		return pref.getString(username, "");
	}

	public void setUsername(String val) {
		pref.edit().putString(username, val).commit();
	}

	public String getLogintype() {
		return pref.getString(logintype, "");
	}

	public void setLogintype(String val) {
		pref.edit().putString(logintype, val).commit();
	}

}
