// Plain stand-in for the support SDK's WeChat share helper: WeChat can't be reached here; each share is checked and logged.
package com.snail.mobileshare;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class WeChatShareUtil {
	private static final String TAG = "WeChatShareUtil";
	private static String appId;

	/** Keeps the app id; the third value is the caller's own and is not used here. */
	public static void initWatcher(Context context, String appId, String third) {
		WeChatShareUtil.appId = appId;
		Log.d(TAG, "registered app id " + appId);
	}

	public static void shareLocImage(String path, int flag) {
		if (check(!TextUtils.isEmpty(path) && new File(path).isFile(), "local image", path, flag)) {
			Log.d(TAG, "share local image " + path + " to " + scene(flag));
		}
	}

	public static void shareWebImage(String url, int flag) {
		if (check(!TextUtils.isEmpty(url), "web image", url, flag)) {
			Log.d(TAG, "share web image " + url + " to " + scene(flag));
		}
	}

	public static void shareLink(String url, String title, String iconName, int flag) {
		if (check(!TextUtils.isEmpty(url), "link", url, flag)) {
			Log.d(TAG, "share link " + url + " titled " + title + " with icon " + iconName + " to " + scene(flag));
		}
	}

	/** A share needs a registered app id, its content and flag 0 (session) or 1 (timeline). */
	private static boolean check(boolean content, String what, String value, int flag) {
		String fault = TextUtils.isEmpty(appId) ? "no app id registered"
				: !content ? "no " + what + " at " + value : flag != 0 && flag != 1 ? "flag " + flag : null;
		if (fault != null) {
			Log.e(TAG, what + " not shared: " + fault);
		}
		return fault == null;
	}

	private static String scene(int flag) {
		return flag == 0 ? "session" : "timeline";
	}
}
