/*
 * Keeps one SnailAnySDKMain for the whole process behind a lazily built singleton, so whatever
 * that object holds is shared by all callers. Nearly every method passes its arguments through in
 * the same order and returns the result unchanged. The methods that store or reorder an argument
 * are noted where they do so.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The one entry the game's activity, application and PlatformHandler call. Each call...Function
 * hands on to the matching SnailAnySDKMain call.
 */
public class SnailAnySDKUser {
	private static SnailAnySDKUser instance = null;
	private final SnailAnySDKMain sdkMain = new SnailAnySDKMain();
	/** The game's activity, kept from onCreate. */
	private Activity mActivity = null;

	/**
	 * The first call creates the instance; every later call returns that same one.
	 */
	public static SnailAnySDKUser getInstance() {
		if (instance == null) {
			instance = new SnailAnySDKUser();
		}
		return instance;
	}

	/**
	 * Only stores the activity; unlike the other lifecycle calls, it does not reach
	 * SnailAnySDKMain.
	 */
	public void callOnCreateFunction(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The listener travels with init; PlatformHandler passes the one listener that answers init,
	 * login, logout and order creation.
	 */
	public void callInitFunction(Activity activity, int orientation, boolean isDebug, SnailAnySDKListener listener) {
		sdkMain.callInit(activity, orientation, isDebug, listener);
	}

	public void callLoginFunction(Activity activity) {
		sdkMain.callLogin(activity);
	}

	public void callLogoutFunction(Activity activity) {
		sdkMain.callLogout(activity);
	}

	/**
	 * Thirteen arguments go on by position. Swapping two String parameters would still compile but
	 * send values to the wrong slots, so keep the order PlatformHandler uses.
	 */
	public void callPayFunction(Activity activity, String strProductID, String strServerID, int iProductCount,
			int iProductPrice, String strProductName, String strProductDes, String strTs, String callBackInfo,
			String callBackUrl, String strPlatformUserId, String token, String partnerId) {
		sdkMain.callPay(activity, strProductID, strServerID, iProductCount, iProductPrice, strProductName,
				strProductDes, strTs, callBackInfo, callBackUrl, strPlatformUserId, token, partnerId);
	}

	public void callCreateOrderNoFunction(Activity activity, String strGameID, String strServrID,
			String strAccountID, String strExtra) {
		sdkMain.callCreateOrderNo(activity, strGameID, strServrID, strAccountID, strExtra);
	}

	public void callSwitchAccountFunction() {
		sdkMain.callSwitchAccount();
	}

	public boolean callChannelhasSwitchAccountFunction() {
		return sdkMain.callChannelhasSwitchAccount();
	}

	public void callExitGameFunction(Activity activity) {
		sdkMain.callExitGameSDK(activity);
	}

	public void callSubmitLoginFunction(int iRoleLevel, String strRoleName, String strRoleId, String strServrID,
			String strServerName) {
		sdkMain.callSubmitLogin(iRoleLevel, strRoleName, strRoleId, strServrID, strServerName);
	}

	/**
	 * Here the server name comes before the server id, the reverse of callSubmitLoginFunction's
	 * order.
	 */
	public void callCreateRoleFunction(Activity activity, String strRoleName, String strRoleId,
			String strServerName, String strServrID) {
		sdkMain.callCreateRole(strRoleName, strRoleId, strServerName, strServrID);
	}

	public void callRoleLevelUpFunction(Activity activity, int iLevel, String strServrName, String strServrID) {
		sdkMain.callRoleLevelUp(activity, iLevel, strServrName, strServrID);
	}

	public void callOnStartFunction() {
		sdkMain.callOnStart();
	}

	public void callOnRestartFunction() {
		sdkMain.callOnRestart();
	}

	public void callOnResumeFunction() {
		sdkMain.callOnResume();
	}

	public void callOnPauseFunction() {
		sdkMain.callOnPause();
	}

	public void callOnStopFunction() {
		sdkMain.callOnStop();
	}

	public void callOnDestoryFunction() {
		sdkMain.callOnDestory();
	}

	public void callOnActivityResultFunction(int requestCode, int responseCode, Intent intent) {
		sdkMain.callOnActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * PlatformHandler's debug-mode message builds an intent that carries only the debugMode extra
	 * and sends it here.
	 */
	public void callonNewIntentFunction(Intent intent) {
		sdkMain.callonNewIntent(intent);
	}

	/**
	 * The App hooks take a Context rather than an Activity because the application calls them.
	 */
	public void callAppOnCreateFunction(Context context) {
		sdkMain.AppOnCreate(context);
	}

	public void callAppOnTerminateFunction(Context context) {
		sdkMain.AppOnTerminate(context);
	}

	public void callAppAttachBaseContextFunction(Context context) {
		sdkMain.AppAttachBaseContext(context);
	}
}
