/*
 * Static logging helpers. While debug is true, each call writes to logcat or standard output and
 * also appends the message to a text file on external storage. When debug is false, every call
 * does nothing.
 */
package com.lorvavo.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class Logger {
	private static boolean debug = true;
	private static String appName = "INC";

	public static void setDebug(boolean mydebug) {
		debug = mydebug;
	}

	public static boolean getDebug() {
		return debug;
	}

	public static void v(String msg) {
		saveToFile(msg);
		if (debug)
			Log.i(appName, msg);
	}
	
	/**
	 * The file gets tag:msg while logcat gets tag : msg; the v variants log at info level.
	 */
	public static void e(String tag, String msg) {
		saveToFile(tag+":"+msg);
		if (debug)
			Log.e(appName, tag+" : "+msg);
	}

	public static void e(String msg) {
		saveToFile(msg);
		if (debug)
			Log.e(appName, msg);
	}

	public static void v(String tag, String msg) {
		saveToFile(tag+":"+msg);
		if (debug)
			Log.i(appName, tag + " :: " + msg);
	}

	public static void print(String message) {
		saveToFile(message);
		if (debug)
			System.out.println(message);
	}

	public static void printStackTrace(Exception e) {
		saveToFile(e.toString());
		if (debug)
			e.printStackTrace();
	}
	
	public static void printStackTrace(Error e) {
		saveToFile(e.toString());
		if (debug)
			e.printStackTrace();
	}

	public static String getDetails(Thread t) {
		String className = t.getStackTrace()[2].getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
		String methodName = t.getStackTrace()[2].getMethodName();
		int lineNumber = t.getStackTrace()[2].getLineNumber();
		return className + "." + methodName + "():" + lineNumber + " :: ";
	}

	// Appends the message to a log file on external storage when debugging
	public static void saveToFile(String msg) {
		// Opens the file in append mode and adds a blank line after each message. Any exception is
		// swallowed, so a failed write does not reach the caller.
		if (debug) {
			try {
				File myFile = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/INClogs.txt");
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						myFile, true));
				writer.write(msg);
				writer.newLine();
				writer.newLine();
				writer.flush();
				writer.close();
			} catch (Exception e) {
			}
		}
	}

}
