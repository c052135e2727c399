package com.lorvavo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads values from the app's manifest meta-data by key.
 */
public class ManifestData {


	static String TAG= "ManifestData";

	/**
	 * This method reads String/int key from Manifest meta-data<br/>
	 * e.g<br/>
	 * ManifestData.getString(context, "BASE_SERVER_URL");
	 * or 
	 * ManifestData.get(this,"BASE_SERVER_URL");
	 */
	private static Object readKey(Context _context, String key_name){

		Object _Keyvalue = null;

		try {
			// Only NameNotFoundException is handled here; any other failure, such as absent
			// meta-data, reaches the caller.
			ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle bundle = ai.metaData;
			// Returns null when the key is not present in the bundle.
			_Keyvalue = bundle.get(key_name);

		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			Logger.e(TAG, "readKey() "+ex.toString());
		}
		return _Keyvalue;
	}

	/**
	 * e.g android.permission.ACCESS_NETWORK_STATE
	 */
	public static boolean checkPermission(Context context, String permission){

		int res = context.checkCallingOrSelfPermission(permission);
		// Checks the calling process or, failing that, this app itself.
		if (res == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		else return false;
	}

	/**
	 * This method can be used to  get String value from manifest 
	 */
	public static String getString(Context _context , String key_name ) {
		// A value of another type makes the cast throw ClassCastException.
		return (String) readKey(_context , key_name);
	}

	/**
	 * This method can be used to  get int value from manifest 
	 */
	public static Integer getInt(Context _context , String key_name ) {
		Object _Keyvalue =  readKey(_context , key_name);
		// A number stored as text is parsed, e.g. "42" gives 42; text that is not a number throws
		// NumberFormatException.
		if(_Keyvalue instanceof String){//It can happen sometimes
			return Integer.parseInt(((String)_Keyvalue));
		}
		return (Integer) _Keyvalue;
	}
	/**
	 * This method can be used to  get boolean value from manifest 
	 */
	public static Boolean getBoolean(Context _context , String key_name ) {
		// A value of another type makes the cast throw ClassCastException.
		return (Boolean) readKey(_context , key_name);
	}

	/**
	 * This method can be used to  get Object value from manifest 
	 */
	public static Object get(Context _context , String key_name ) {
		Object _Keyvalue =  null;
		// Unlike the typed getters, any failure is logged and null is returned.
		try{
			_Keyvalue =  readKey(_context , key_name);
		}catch(Exception e){
			Logger.e(TAG, "get() "+e.toString());
		}
		return _Keyvalue;
	}
}
