/*
 * Logging entry points with empty bodies, so calls have no effect; logInfo forwards to logError
 * without a throwable.
 */
package com.app.util;

public class Logger {

	public static void logDebug(String tag, String message) {
		/* no implementation */
	}

	public static void logError(String tag, String message, Throwable t) {
		/* no implementation */
	}

	public static void logInfo(String tag, String message) {
		logError(tag, message, null);
	}
}
