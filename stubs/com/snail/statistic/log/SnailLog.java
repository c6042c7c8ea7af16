// Replacement for the support SDK's SnailLog: sends each data-collection record to the url given at init.
package com.snail.statistic.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.snail.SnailApp;
import com.snail.util.HttpUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnailLog {
	private static final String TAG = "SnailLog";
	/** One sender thread, so the records reach the server in the order of the calls. */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static String url;
	/** The fields kept by dataCollectionInit, sent with every record. */
	private static String fields;

	public static void dataCollectionInit(int gameId, int serverId, String serverIp, String account,
			String roleName, String channelId, String url, String resolution, String address) {
		SnailLog.url = url;
		fields = HttpUtil.form("gameId", gameId, "serverId", serverId, "serverIp", serverIp, "account", account,
				"roleName", roleName, "channelId", channelId, "resolution", resolution, "address", address);
	}

	public static void collectLogin(Context context, boolean isSuccess, int actTime) {
		send("login", "isSuccess", isSuccess, "actTime", actTime);
	}

	public static void collectCreateRole(Context context, int actTime) {
		send("createRole", "actTime", actTime);
	}

	public static void collectActivation(Context context) {
		send("activation");
	}

	public static void collectLoadResource(Context context, boolean isSuccess) {
		send("loadResource", "isSuccess", isSuccess);
	}

	public static void collectLoginAgain(Context context, boolean isSuccess) {
		send("loginAgain", "isSuccess", isSuccess);
	}

	public static void collectStart(Context context) {
		send("start");
	}

	public static void collectOffLine(Context context, int actTime, int putTime) {
		send("offLine", "actTime", actTime, "putTime", putTime);
	}

	public static void collectLogout(Context context, int actTime, int putTime) {
		send("logout", "actTime", actTime, "putTime", putTime);
	}

	public static void collectCustomEvent(Context context, int eventID, int actTime, String content) {
		send("customEvent", "eventID", eventID, "actTime", actTime, "content", content);
	}

	public static void intoGame() {
		send("intoGame");
	}

	public static void sendDeviceFrame(int frame) {
		send("deviceFrame", "frame", frame);
	}

	/** Posts "event=name", the values and the kept fields as a form to the url, off the main thread. */
	private static void send(final String event, Object... values) {
		final String address = url;
		if (TextUtils.isEmpty(address)) {
			Log.w(TAG, "no url from dataCollectionInit: " + event + " not sent");
			return;
		}
		final String body = HttpUtil.form("event", event) + (values.length > 0 ? "&" + HttpUtil.form(values) : "")
				+ "&" + fields;
		sender.execute(() -> {
			try {
				HttpUtil.request(address, HttpUtil.FORM, body.getBytes("UTF-8"));
				Log.d(TAG, event + " sent");
			} catch (Exception e) {
				SnailApp.reportError(TAG, "error: " + event + " not sent: " + e);
			}
		});
	}
}
