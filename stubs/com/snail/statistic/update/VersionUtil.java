// Replacement for the support SDK's VersionUtil: asks the url for the version it offers and offers the download when that is newer than the app's.
package com.snail.statistic.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snail.util.HttpUtil;

import java.io.IOException;

public class VersionUtil {
	private static final String TAG = "VersionUtil";

	/**
	 * The url's reply gives the offered version name (dotted numbers) on its first line and the
	 * download url on its second. When that version is newer than the app's versionName, a dialog
	 * offers the download. listener hears onCheckFinished on the main thread when the check is over,
	 * also on error.
	 */
	public static void checkUpdate(final Activity activity, final String url,
			final CheckUpdateListener listener) {
		new Thread(() -> {
			String[] offer = null;
			try {
				String[] reply = HttpUtil.request(url, null, null).split("\n");
				if (reply.length < 2) {
					throw new IOException("no version and download url in the reply");
				}
				String version = reply[0], download = reply[1];
				String current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
				if (compare(version.trim(), current) > 0) {
					offer = new String[] { version.trim(), download.trim() };
				} else {
					Log.d(TAG, "version " + current + " is up to date (offered " + version + ")");
				}
			} catch (Exception e) {
				Log.e(TAG, "checkUpdate error: " + e);
			}
			final String[] newer = offer;
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					if (newer != null) {
						new AlertDialog.Builder(activity).setTitle("Update")
								.setMessage("Version " + newer[0] + " is available.")
								.setPositiveButton("Download", (dialog, which) -> activity.startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse(newer[1]))))
								.setNegativeButton("Later", null).show();
					}
				} finally {
					listener.onCheckFinished();
				}
			});
		}).start();
	}

	/** Compares dotted version numbers part by part; a missing part counts as 0. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
