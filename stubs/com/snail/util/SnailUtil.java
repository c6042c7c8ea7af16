// Replacement for the support SDK's SnailUtil: device queries, call, keyboard, crash catcher, permission request and illegal-app watcher with Android's own APIs.
package com.snail.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.snail.SnailApp;
import com.snail.statistic.listeners.PermissionListener;
import com.snailgames.googlebreakpad.GoogleBreakpad;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SnailUtil {
	private static final String TAG = "SnailUtil";
	private static final String CPU = "/sys/devices/system/cpu/";
	private static final String CPU_FREQ = CPU + "cpu0/cpufreq/";
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/system/sbin/su",
			"/vendor/bin/su", "/su/bin/su" };
	/** How long the crash catcher waits for its report to go, in milliseconds. */
	private static final long REPORT_WAIT = 5000;
	/** How often the illegal-app watcher looks again, in milliseconds. */
	private static final long WATCH_PERIOD = 60000;
	private static String sceneID = "";
	private static CatcherInfo catcherInfo;
	private static Thread.UncaughtExceptionHandler previousHandler;

	/** Reports an uncaught throwable, then hands it on to the handler that was there before. */
	private static final Thread.UncaughtExceptionHandler CATCHER = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			sendCrashReport(e);
			if (previousHandler != null) {
				previousHandler.uncaughtException(thread, e);
			}
		}
	};

	/** Starts a phone call to tel. */
	public static void ActionCall(Activity activity, String tel) {
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) SnailApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static String getAppPackage() {
		return SnailApp.getContext().getPackageName();
	}

	/** Available memory in bytes. */
	public static long getFreeMemorySize() {
		return memoryInfo().availMem;
	}

	/** Total memory in bytes. */
	public static long getTotalMemory() {
		return memoryInfo().totalMem;
	}

	private static ActivityManager.MemoryInfo memoryInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) SnailApp.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/** The first cpu's frequencies in kHz, null where the system has no such file. */
	public static String getCurCpuFreq() {
		return readLine(CPU_FREQ + "scaling_cur_freq");
	}

	public static String getMaxCpuFreq() {
		return readLine(CPU_FREQ + "cpuinfo_max_freq");
	}

	public static String getMinCpuFreq() {
		return readLine(CPU_FREQ + "cpuinfo_min_freq");
	}

	private static String readLine(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				String line = reader.readLine();
				return line == null ? null : line.trim();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The "Hardware" line of /proc/cpuinfo, else its first "model name" line, else null. */
	public static String getCpuName() {
		String name = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					boolean hardware = line.startsWith("Hardware");
					if ((hardware || name == null && line.startsWith("model name")) && line.contains(":")) {
						name = line.substring(line.indexOf(':') + 1).trim();
						if (hardware) {
							break;
						}
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "getCpuName failed", e);
		}
		return name;
	}

	/** The number of cpuN folders, or the processors the runtime sees when there are none. */
	public static int getNumCores() {
		String[] names = new File(CPU).list();
		int cores = 0;
		if (names != null) {
			for (String name : names) {
				if (name.matches("cpu[0-9]+")) {
					cores++;
				}
			}
		}
		return cores > 0 ? cores : Runtime.getRuntime().availableProcessors();
	}

	public static String getAppVersion() throws PackageManager.NameNotFoundException {
		Context context = SnailApp.getContext();
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/** The Wi-Fi MAC address, or null when there is no Wi-Fi connection info. */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) SnailApp.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	public static String getDeviceID() {
		return Settings.Secure.getString(SnailApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The battery's charge in percent. */
	public static int getBatteryLevel() {
		BatteryManager battery = (BatteryManager) SnailApp.getContext().getSystemService(Context.BATTERY_SERVICE);
		return battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/** Whether an su binary sits in one of the usual places. */
	public static boolean isRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** Hides the soft keyboard of the game's window. */
	public static void hideKeyBoard() {
		Activity activity = UnityPlayer.currentActivity;
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/** Kept for crash reports. */
	public static void setSceneID(String id) {
		sceneID = id;
	}

	/**
	 * Makes the crash catcher the default uncaught-exception handler unless it is already; info is
	 * what its reports carry. openSubmitPhoneNumber is taken from the caller and not used here.
	 */
	public static void initExceptionCatcher(Activity activity, CatcherInfo info, boolean openSubmitPhoneNumber) {
		catcherInfo = info;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != CATCHER) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(CATCHER);
		}
	}

	/**
	 * Posts the trace, the game fields and the scene id to the error address (the native one for
	 * GoogleBreakpad's crashes when it is enabled), waiting a bounded time since the process ends after.
	 */
	private static void sendCrashReport(final Throwable e) {
		final CatcherInfo info = catcherInfo;
		StackTraceElement[] frames = e.getStackTrace();
		boolean nativeCrash = frames.length > 0 && GoogleBreakpad.class.getName().equals(frames[0].getClassName());
		final String url = nativeCrash && GoogleBreakpad.enable ? info.nativeErrorUrl : info.errorUrl;
		Thread sender = new Thread(new Runnable() {
			public void run() {
				try {
					String body = HttpUtil.form("gameId", info.gameId, "gameName", info.gameName,
							"channelName", info.channelName, "roleName", info.roleName, "account", info.account,
							"channelId", info.channelID, "gameFilePath", info.gameFilePath, "sceneId", sceneID,
							"trace", Log.getStackTraceString(e));
					Log.d(TAG, "crash report sent: " + HttpUtil.request(url, HttpUtil.FORM, body.getBytes("UTF-8")));
				} catch (Exception ex) {
					Log.e(TAG, "crash report failed", ex);
				}
			}
		});
		sender.start();
		try {
			sender.join(REPORT_WAIT);
		} catch (InterruptedException ex) {
			Log.e(TAG, "crash report interrupted", ex);
		}
	}

	public static boolean checkPermissionGranted(String permission) {
		return SnailApp.getContext().checkPermission(permission, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}

	/** Asks the user for permission and answers listener with the choice. */
	public static void requestPermission(final Activity activity, final String permission,
			final PermissionListener listener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Before Android 6 permissions are granted at install or never.
			if (checkPermissionGranted(permission)) {
				listener.onGranted(permission);
			} else {
				listener.onDenied(permission);
			}
			return;
		}
		// Fragments work on the main thread; Unity may call from its own.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PermissionFragment fragment = new PermissionFragment();
				fragment.permission = permission;
				fragment.listener = listener;
				fragment.setRetainInstance(true);
				FragmentManager manager = activity.getFragmentManager();
				manager.beginTransaction().add(fragment, null).commit();
				manager.executePendingTransactions();
				fragment.requestPermissions(new String[] { permission }, 1);
			}
		});
	}

	/** A headless fragment that receives the answer to one permission request, then leaves. */
	public static class PermissionFragment extends Fragment {
		String permission;
		PermissionListener listener;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				listener.onGranted(permission);
			} else {
				listener.onDenied(permission);
			}
		}
	}

	/**
	 * Looks now and then every WATCH_PERIOD for a listed package that is installed (cantInstalls) or
	 * running (cantRuns); on finding one, tells the player and closes the game.
	 */
	public static void startIllegalAppWatcher(final Activity activity, final String[] cantInstalls,
			final String[] cantRuns) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				String found = findIllegalApp(activity, cantInstalls, cantRuns);
				if (found == null) {
					handler.postDelayed(this, WATCH_PERIOD);
					return;
				}
				Log.w(TAG, "illegal app " + found + ", closing the game");
				Toast.makeText(activity, found + " is not allowed with this game; the game will close.",
						Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}.run();
	}

	private static String findIllegalApp(Activity activity, String[] cantInstalls, String[] cantRuns) {
		PackageManager packages = activity.getPackageManager();
		for (String name : cantInstalls) {
			try {
				packages.getPackageInfo(name, 0);
				return name;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				for (String name : cantRuns) {
					if (name.equals(process.processName)) {
						return name;
					}
				}
			}
		}
		return null;
	}
}
