package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortetro.sdk.CPlatformSupport;

/**
 * Thin bridge to the CPlatformSupport singleton. Each call packs its arguments into an Object
 * array, and the receiver reads the entries by index, so the element order is the contract between
 * the two classes.
 */
public class SnailAnySDKMain {

	public SnailAnySDKMain() {
	}

	public void callPay(Activity activity, String strProductID, String strServerID, int iProductCount,
			int iProductPrice, String strProductName, String strProductDes, String strTs, String callBackInfo,
			String callBackUrl, String strPlatformUserId, String token, String partnerId) {
		// payProduct reads these entries by index and parses slots 3 and 4 as integers. Reordering
		// the array changes which value each of its parameters receives.
		Object[] arrParams = new Object[] { activity, strProductID, strServerID, iProductCount, iProductPrice,
				strProductName, strProductDes, strTs, callBackUrl, strPlatformUserId, token, partnerId };
		CPlatformSupport.getInstance().payProduct(arrParams);
	}

	/**
	 * 充值SDK获取订单号
	 * 
	 * @param activity
	 * @param strGameID
	 * @param strServrID
	 * @param strAccountID
	 *            登录SDK成功后的UID
	 * @param strExtra
	 *            游戏的扩展参数
	 */
	public void callCreateOrderNo(Activity activity, String strGameID, String strServrID, String strAccountID,
			String strExtra) {
		Object[] arrParams = new Object[] { activity, strGameID, strServrID, strAccountID, strExtra };
		CPlatformSupport.getInstance().createOrderNo(arrParams);
	}

	/**
	 * 游戏SDK初始化
	 * 
	 * @param activity
	 * @param orientation
	 * @param isDebug
	 * @param listener
	 * 
	 */
	public void callInit(Activity activity, int orientation, boolean isDebug, SnailAnySDKListener listener) {
		// Slots 1 and 2 are fixed placeholders. CPlatformSupport.init still calls toString on both
		// and parses slot 1 as an int, so they must stay non-null and slot 1 numeric. The SDK
		// takes the app id and key from manifest meta-data instead.
		Object[] arrParams = new Object[] { activity, Integer.valueOf(0), "", orientation, isDebug, listener };
		// The listener passed here is stored and later used by login, logout and createOrderNo
		// callbacks, so this must run before any of those.
		CPlatformSupport.getInstance().init(arrParams);
	}

	/**
	 * 游戏SDK登陆
	 * 
	 * @param activity
	 * 
	 */
	public void callLogin(Activity activity) {
		Object[] arrParams = new Object[] { activity };
		CPlatformSupport.getInstance().login(arrParams);
	}

	/**
	 * The lifecycle forwards carry no arguments and go to the shared singleton, so every Activity
	 * forwarding them reaches the same instance.
	 */
	public void callOnStart() {
		CPlatformSupport.getInstance().onStart();

	}

	public void callOnRestart() {
		CPlatformSupport.getInstance().onRestart();

	}

	public void callOnPause() {
		CPlatformSupport.getInstance().onPause();
	}

	public void callOnResume() {
		CPlatformSupport.getInstance().onResume();
	}

	public void callOnStop() {
		CPlatformSupport.getInstance().onStop();
	}

	public void callOnDestory() {
		CPlatformSupport.getInstance().onDestroy();
	}

	public void callLogout(Activity activity) {
		Object[] arrParams = new Object[] { activity };
		CPlatformSupport.getInstance().logout(arrParams);
	}

	public void callEnterUserCenter(Activity activity) {
		Object[] arrParams = new Object[] { activity };
		CPlatformSupport.getInstance().enterUserCenter(arrParams);
	}

	public void callExitGameSDK(Activity activity) {
		Object[] arrParams = new Object[] { activity };
		CPlatformSupport.getInstance().exitGame(arrParams);
	}

	/**
	 * 玩家选择角色登陆后调用
	 * 
	 * @param iRoleLevel
	 *            角色Level
	 * 
	 * @param strRoleName
	 *            角色名称
	 * 
	 * @param strRoleId
	 *            角色ID
	 * 
	 * @param strServrID
	 *            区服ID
	 * 
	 * @param strServerName
	 *            区服名称
	 */
	public void callSubmitLogin(int iRoleLevel, String strRoleName, String strRoleId, String strServrID,
			String strServerName) {
		// submitLogin casts slot 0 to Integer and slots 1 and 2 to String. The autoboxed level
		// must stay first, or a ClassCastException follows.
		Object[] arrParams = new Object[] { iRoleLevel, strRoleName, strRoleId, strServrID, strServerName };
		CPlatformSupport.getInstance().submitLogin(arrParams);
	}

	/**
	 * 创建角色
	 * 
	 * @param strRoleName
	 *            角色名称
	 * 
	 * @param strRoleId
	 *            角色ID
	 * 
	 * @param strServerName
	 *            区服名称
	 * 
	 * @param strServrID
	 *            区服ID
	 */
	public void callCreateRole(String strRoleName, String strRoleId, String strServerName, String strServrID) {
		Object[] arrParams = new Object[] { strRoleName, strRoleId, strServerName, strServrID };
		CPlatformSupport.getInstance().createRole(arrParams);
	}

	/**
	 * 当前登录渠道是否支持切换账号
	 * 
	 * @return true：支持；false：不支持
	 * 
	 */
	public boolean callChannelhasSwitchAccount() {
		// CPlatformSupport returns false unconditionally, and its switchAccount has no body.
		return CPlatformSupport.getInstance().channelhasSwitchAccount();
	}

	/**
	 * 切换账号
	 * 
	 */
	public void callSwitchAccount() {
		CPlatformSupport.getInstance().switchAccount();
	}

	/**
	 * 设置onActivityResult的执行函数
	 * 
	 * @param requestCode
	 *            Activity的请求码
	 * 
	 * @param responseCode
	 *            Activity的响应码
	 * @param intent
	 */
	public void callOnActivityResult(int requestCode, int responseCode, Intent intent) {
		// Both codes are autoboxed to Integer in the array.
		Object[] arrParams = new Object[] { requestCode, responseCode, intent };
		CPlatformSupport.getInstance().onActivityResult(arrParams);
	}

	/**
	 * 设置AppOnCreate函数
	 * 
	 * @param context
	 *            Application的Context
	 */
	public void AppOnCreate(Context context) {
		Object[] arrParams = new Object[] { context };
		CPlatformSupport.getInstance().appOnCreate(arrParams);
	}

	/**
	 * 设置AppOnTerminate函数
	 * 
	 * @param context
	 *            Application的Context
	 */
	public void AppOnTerminate(Context context) {
		Object[] arrParams = new Object[] { context };
		CPlatformSupport.getInstance().appOnTerminate(arrParams);
	}

	/**
	 * 设置appAttachBaseContext函数
	 * 
	 * @param context
	 *            Applicaton的Context
	 */
	public void AppAttachBaseContext(Context context) {
		Object[] arrParams = new Object[] { context };
		CPlatformSupport.getInstance().appAttachBaseContext(arrParams);
	}

	/**
	 * 设置onNewIntent函数
	 * 
	 * @param intent
	 */
	public void callonNewIntent(Intent intent) {
		// The receiver calls hasExtra on this intent, so it must not be null. A "debugMode" extra
		// overrides the debug flag set by callInit.
		Object[] arrParams = new Object[] { intent };
		CPlatformSupport.getInstance().onNewIntent(arrParams);
	}

	/**
	 * 上传角色等级
	 * 
	 * @param activity
	 * @param iLevel
	 *            角色等级
	 * @param strServrName
	 *            区服名称
	 * @param strServrID
	 *            区服ID
	 */
	public void callRoleLevelUp(Activity activity, int iLevel, String strServrName, String strServrID) {
		Object[] arrParams = new Object[] { activity, iLevel, strServrName, strServrID, };
		CPlatformSupport.getInstance().roleLevelUp(arrParams);
	}

	/**
	 * 上传玩家完成任务
	 * 
	 * @param activity
	 *            调用位置activity
	 * @param iTaskcode
	 *            完成任务编码
	 * @param strTaskname
	 *            完成任务名称
	 * @param strServrID
	 *            区服ID
	 * @param strServrName
	 *            区服名称
	 */
	public void callRoleSubmitTask(Activity activity, int iTaskcode, String strTaskname, String strServrID,
			String strServrName) {
		Object[] arrParams = new Object[] { activity, iTaskcode, strTaskname, strServrID, strServrName };
		CPlatformSupport.getInstance().roleSubmitTask(arrParams);
	}

	/**
	 * 上传玩家消费<br>
	 * 
	 * @param activity
	 *            调用位置activity
	 * @param iPoint
	 *            消费金额
	 * @param strServrID
	 *            区服ID
	 * @param strServrName
	 *            区服名称
	 */
	public void callCostSubmit(Activity activity, int iPoint, String strServrID, String strServrName) {
		Object[] arrParams = new Object[] { activity, iPoint, strServrID, strServrName };
		CPlatformSupport.getInstance().costSubmit(arrParams);
	}

	/**
	 * 刷新玩家排名
	 * 
	 * @param activity
	 *            调用位置activity
	 * @param iRank
	 *            名次
	 * @param strServrID
	 *            区服ID
	 * @param strServrName
	 *            区服名称
	 */
	public void callRefreshRank(Activity activity, int iRank, String strServrID, String strServrName) {
		Object[] arrParams = new Object[] { activity, iRank, strServrID, strServrName };
		CPlatformSupport.getInstance().refreshRank(arrParams);
	}

	/**
	 * 更新好友数量
	 * 
	 * @param activity
	 *            调用位置activity
	 * 
	 * @param iNum
	 *            好友数量
	 * 
	 * @param strServrID
	 *            区服ID
	 * 
	 * @param strServrName
	 *            区服名称
	 */
	public void callFriendNum(Activity activity, int iNum, String strServrID, String strServrName) {
		Object[] arrParams = new Object[] { activity, iNum, strServrID, strServrName };
		CPlatformSupport.getInstance().friendNum(arrParams);
	}
}
