/*
 * PlatformHandler's implementation turns each of these answers into a message for GAME_OBJECT.
 */
package com.tortetro.joinutil;

/**
 * The channel adapter's answers to init, login, logout and order creation.
 */
public interface SnailAnySDKListener {

	/** code 0 is success, 1 any failure. */
	void onInitFinished(int code);

	void onLoginFinished(int loginType, String userId, String accessToken, String loginString);

	void onLogoutFinished(int code, String msg);

	void onPaymentCreateNoOrderCallback(String orderNo);
}
