/*
 * Static helpers for three jobs. The first is network checks and the settings prompt shown when
 * offline. The second is device facts: id, network class, form factor, carrier and model name. The
 * third is small text tools: a blank check, a seconds timestamp, an MD5 hex digest and
 * null-tolerant JSON reads. No state is kept; each call queries the system anew.
 */
package com.lorvavo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {

	/**
	 * Every network helper goes through here; a null result means no network is active and is
	 * treated as offline.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// True only when connected, not merely when a network is present.
		return info != null && info.isConnected();
	}

	/**
	 * Tells that there is no connection and offers the device's network settings
	 */
	public static void showInternetSettingsDialog(Context context, final Activity activity) {
		// The dialog is built with the given context, and the activity is used to open the
		// settings screen. Cancel just closes the dialog, so whatever request triggered it stays
		// unsent.
		new AlertDialog.Builder(context)
				.setTitle("No Internet Connection")
				.setMessage("Please turn on mobile data or Wi-Fi and try again.")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	public static boolean isNotNull(String value) {
		// Whitespace counts as empty: "  " gives false, while " a " gives true.
		return value != null && value.trim().length() > 0;
	}

	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null; an absent id becomes empty text.
		return id == null ? "" : id;
	}

	/**
	 * Seconds since the epoch
	 */
	public static long getTimestamp() {
		// Integer division drops the milliseconds, e.g. 1700000000999 gives 1700000000.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Hex digest of the text's UTF-8 bytes
	 */
	public static String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// For a Byte, %02x prints the unsigned value in two digits, e.g. -1 gives ff and 10
			// gives 0a. The 16-byte digest therefore always yields 32 lowercase characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * WIFI, or the class of the mobile network (2G, 3G, 4G, 5G); empty when unknown
	 */
	public static String getNetworkClass(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return "";
		}
		// Wi-Fi is decided by type before any mobile subtype is read.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Subtypes not named in the cases fall to default and report 3G, e.g. UMTS or HSPA.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "";
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "3G";
		}
	}

	/**
	 * Tablet or Phone, by the screen's size
	 */
	public static String getDeviceType(Context context) {
		// The mask keeps only the size bits of screenLayout. Large and xlarge give Tablet; small,
		// normal and undefined give Phone.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Phone";
	}

	public static String getCarrierName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Empty text when the service is missing or reports no operator name.
		String name = manager == null ? null : manager.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public static String getDeviceName() {
		// Case-sensitive check that avoids repeating the maker: manufacturer Foo with model Foo
		// One stays Foo One, and model One becomes Foo One.
		if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
			return Build.MODEL;
		}
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * The node's text, or an empty text when the node is missing or null
	 */
	public static String getJsonNodeValue(JSONObject jsonObj, String key) {
		// isNull is true both for a missing key and for a JSON null, so neither case shows as the
		// text "null". Other values come back in string form, e.g. 7 gives "7".
		return jsonObj.isNull(key) ? "" : jsonObj.optString(key);
	}

	public static int getJsonNodeValueInt(JSONObject jsonObj, String key) {
		// optInt gives 0 for a missing key or a value it cannot convert, and it turns numeric text
		// such as "12" into 12.
		return jsonObj.optInt(key);
	}
}
