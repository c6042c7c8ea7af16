/*
 * Declares the calls a channel adapter answers. Calls that carry data take one Object[] read by
 * position, lifecycle hooks such as onPause take nothing, and channelhasSwitchAccount alone
 * returns a value.
 */
package com.tortetro.sdk;

/**
 * The channel adapter's calls. Arguments come packed in Object arrays whose slot order each
 * caller in SnailAnySDKMain sets.
 */
public interface IPlatformSupport {

	/**
	 * An Object[] carries neither names nor types, so a slot read at the wrong index shows up only
	 * at run time.
	 */
	void init(Object[] arrParams);

	void createOrderNo(Object[] arrParams);

	void login(Object[] arrParams);

	void logout(Object[] arrParams);

	void payProduct(Object[] arrParams);

	void submitLogin(Object[] arrParams);

	void roleLevelUp(Object[] arrParams);

	void roleSubmitTask(Object[] arrParams);

	void costSubmit(Object[] arrParams);

	void refreshRank(Object[] arrParams);

	void friendNum(Object[] arrParams);

	void createRole(Object[] arrParams);

	void onPause();

	void onResume();

	void onDestroy();

	void exitGame(Object[] arrParams);

	void onActivityResult(Object[] arrParams);

	void switchAccount();

	boolean channelhasSwitchAccount();

	void appOnCreate(Object[] arrParams);

	void appOnTerminate(Object[] arrParams);

	void appAttachBaseContext(Object[] arrParams);

	void enterUserCenter(Object[] arrParams);

	void enterBBS(Object[] arrParams);

	void onStart();

	void onRestart();

	void onNewIntent(Object[] arrParams);

	void onStop();
}
