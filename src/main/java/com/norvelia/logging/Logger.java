/*
 * Sends messages to the Android log under one fixed tag at debug, error or verbose level; the
 * varargs and exception helpers first join their pieces into one string.
 */
package com.norvelia.logging;

import android.util.Log;

/**
 * Writes debug, error and verbose messages to the Android log under one
 * shared tag.
 */
public final class Logger {

	static private String tag = "Smart Android Designs Logger";

	/**
	 * Logs the class name and message as one error entry, then one error entry per stack frame.
	 */
	public static void logException(Exception e) {
		logError(concatArgs(e.getClass().getName(), ": ", e.getMessage()));
		for(StackTraceElement element : e.getStackTrace())
			logError(element.toString());
	}

	public static void logDebug(Object argument) {
		Log.d(tag, argument.toString());
	}
	
	public static void logDebugValues(Object... arguments) {
		logDebug(concatArgs(arguments));
	}

	/**
	 * Null pieces are written as the text null instead of throwing, so callers may pass null
	 * values.
	 */
	private static String concatArgs(Object... arguments) {
		StringBuilder builder = new StringBuilder();
		for(Object argument : arguments)
			builder.append(argument != null ? argument.toString() : "null");
		return builder.toString();
	}
	
	public static void logError(Object argument) {
		Log.e(tag, argument.toString());
    }
	
	public static void logVerbose(Object argument) {
		Log.v(tag, argument.toString());
    }
}
