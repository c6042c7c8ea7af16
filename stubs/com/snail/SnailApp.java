// Replacement for the support SDK's SnailApp: keeps the app's context, the error listener and this run's id.
package com.snail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snail.statistic.listeners.CallListener;

import java.util.UUID;

public class SnailApp {
	private static Context context;
	private static CallListener callListener;
	private static String lifeCycleID;

	/** Called when the app starts; the first call makes this run's life-cycle id. */
	public static void setContext(Context ctx) {
		context = ctx;
		if (lifeCycleID == null) {
			lifeCycleID = UUID.randomUUID().toString();
		}
	}

	public static Context getContext() {
		return context;
	}

	/** The listener that hears the SDK's errors that no call's own listener takes. */
	public static void setCallListener(CallListener listener) {
		callListener = listener;
	}

	/** Hands error to the error listener on the main thread, or to the log when none is set. */
	public static void reportError(String tag, final String error) {
		final CallListener listener = callListener;
		if (listener == null) {
			Log.e(tag, error);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> listener.onCallBack(error));
		}
	}

	public static String getLifeCycleID() {
		return lifeCycleID;
	}
}
