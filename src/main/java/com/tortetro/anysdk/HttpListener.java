/*
 * Forwards SDK answers to Unity through UnityPlayer.UnitySendMessage, always addressed to
 * MainActivity.GAME_OBJECT. An instance carries only the call name used to build its method name.
 * The static callback sends a method name it is given as is, with the parameters joined into one
 * text.
 */
package com.tortetro.anysdk;

import android.text.TextUtils;

import com.snail.statistic.listeners.CallListener;
import com.unity3d.player.UnityPlayer;

/**
 * Hands the SDK's answers to Unity: each result of a named call reaches GAME_OBJECT as
 * On<name>Callback.
 */
public class HttpListener implements CallListener {
	private final String name;

	private HttpListener(String name) {
		this.name = name;
	}

	/**
	 * Builds a new instance on every call; nothing is cached or shared between callers.
	 */
	public static HttpListener getInstance(String name) {
		return new HttpListener(name);
	}

	@Override
	public void onCallBack(String result) {
		UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "On" + name + "Callback", result);
	}

	/** Sends name to GAME_OBJECT with the params, joined by commas, as its text. */
	public static void callback(String name, Object[] params) {
		// For {"successed"} the text is "successed"; for {"a", 1} it is "a,1".
		UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, name, TextUtils.join(",", params));
	}
}
