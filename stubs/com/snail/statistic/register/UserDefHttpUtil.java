// Replacement for the support SDK's UserDefHttpUtil: sends resume, pause and event statistics to the address in the system property snail.statistic.url.
package com.snail.statistic.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snail.SnailApp;
import com.snail.statistic.listeners.CallListener;
import com.snail.util.HttpUtil;

public class UserDefHttpUtil {
	private static final String TAG = "UserDefHttpUtil";

	public static void resume(Context context, String channelID, String account, String gameID,
			String resolution) {
		send(statisticUrl(), HttpUtil.form("action", "resume", "channelID", channelID, "account", account,
				"gameID", gameID, "resolution", resolution), null);
	}

	public static void pause(Context context, String channelID, String account, String gameID,
			String resolution) {
		send(statisticUrl(), HttpUtil.form("action", "pause", "channelID", channelID, "account", account,
				"gameID", gameID, "resolution", resolution), null);
	}

	public static void event(Context context, String eventID, String channelID, String account,
			String gameID, String resolution, String isJailBreak) {
		send(statisticUrl(), HttpUtil.form("action", "event", "eventID", eventID, "channelID", channelID,
				"account", account, "gameID", gameID, "resolution", resolution, "isJailBreak", isJailBreak),
				null);
	}

	/** The maker's statistics address is built into its SDK: this setting stands in for it. */
	private static String statisticUrl() {
		return System.getProperty("snail.statistic.url", "http://127.0.0.1/statistic");
	}

	/**
	 * Posts body as a form to address off the main thread. The reply text, or an error text, goes
	 * to listener on the main thread; with no listener an error goes to SnailApp's error listener
	 * (or the log) and a reply to the log.
	 */
	static void send(final String address, final String body, final CallListener listener) {
		new Thread(() -> {
			try {
				answer(listener, HttpUtil.request(address, HttpUtil.FORM, body.getBytes("UTF-8")), false);
			} catch (Exception e) {
				answer(listener, "error: " + address + ": " + e, true);
			}
		}).start();
	}

	static void answer(final CallListener listener, final String result, boolean error) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onCallBack(result));
		} else if (error) {
			SnailApp.reportError(TAG, result);
		} else {
			Log.d(TAG, result);
		}
	}
}
