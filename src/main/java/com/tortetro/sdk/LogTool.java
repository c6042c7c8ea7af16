/*
 * Prints a warning only while LEVEL is at or below Log.WARN (5). The starting value Log.VERBOSE
 * (2) and the value 1 let warnings through; Log.ERROR (6) blocks them.
 */
package com.tortetro.sdk;

import android.util.Log;

/**
 * Warnings that only show while LEVEL lets them through: Log.ERROR (outside debug mode) silences
 * them, 1 (debug mode) lets all through.
 */
public class LogTool {
	public static int LEVEL = Log.VERBOSE;

	public static void w(String tag, String text) {
		if (LEVEL <= Log.WARN) {
			Log.w(tag, text);
		}
	}
}
