// Plain stand-in for Unity's UnityPlayer: the engine can't be had here; each message to the game is one log line.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Unlike Unity's UnityPlayer, which is a FrameLayout built from a Context, this has neither.
 */
public class UnityPlayer {
	public static Activity currentActivity;
	private final Bundle settings = new Bundle();

	public Bundle getSettings() {
		return settings;
	}

	/** Logs "object.method: text" under the tag "Unity", where a host reads every answer. */
	public static void UnitySendMessage(String object, String method, String text) {
		Log.i("Unity", object + "." + method + ": " + text);
	}
}
