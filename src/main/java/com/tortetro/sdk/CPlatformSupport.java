/*
 * Maps the generic IPlatformSupport calls, each passing its arguments in an Object array, onto the
 * GPApiFactory game SDK, and uses BillingService for order numbers. One shared instance from
 * getInstance holds the SnailAnySDKListener that init stores. Login, logout and createOrderNo
 * report through that listener, so init must run first or those calls throw NullPointerException.
 * Static fields keep the debug flag, the orientation and the APP_ID/APP_KEY values read from
 * manifest meta-data. onNewIntent can turn debug mode on later. Many lifecycle and reporting
 * overrides have empty bodies.
 */
package com.tortetro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.snail.billing.BillingService;
import com.snail.billing.DataCache;
import com.snail.billing.PaymentOrderCallback;
import com.tortetro.joinutil.SnailAnySDKListener;

public class CPlatformSupport implements IPlatformSupport {

	protected final static String RESPONSE_TYPE_CODE = "code";

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static CPlatformSupport staInst = null;
	/**
	 * Set only by init; read inside the login, logout and createOrderNo callbacks.
	 */
	private SnailAnySDKListener snailAnySDKListener;
	/**
	 * Passed as the partner id to BillingService.createOrderNo.
	 */
	private final String PARTNERID = "674";
	private String mAccessToken = null;
	private final static String TAG = "appstore";
	private static Activity mOwnerActivity = null;
	private static boolean mIsPortrait = false;
	private static boolean mDebugMode = false;
	private final boolean mSwitchAccount = false;

	private static String app_id = "";
	private static String app_key = "";

	public CPlatformSupport() {
	}

	private void initSDK(Activity activity, int appId, String oAppKey, int orientation, boolean isDebugMode,
			final SnailAnySDKListener snailAnySDKListener) {
		mDebugMode = isDebugMode;

		// Only the landscape constant (ActivityInfo value 0) counts as landscape. For example, 1
		// (portrait) or -1 (unspecified) both set mIsPortrait to true.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mIsPortrait = false;
		} else {
			mIsPortrait = true;
		}
		Log.w(TAG, "mIsPortrait:" + mIsPortrait + "orientation:" + orientation);
		// Outside debug mode LogTool.LEVEL is set to Log.ERROR. onNewIntent sets it to 1 when a true
		// debugMode extra arrives.
		if (!isDebugMode) {
			LogTool.LEVEL = Log.ERROR;
		}

		try {
			// A missing key yields null. A missing meta-data bundle throws; the exception is
			// printed and app_id and app_key keep the values they had before this call, and
			// initSdk receives those values.
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			app_id = ai.metaData.getString("APP_ID");
			app_key = ai.metaData.getString("APP_KEY");
			LogTool.w(TAG, "app_id=" + app_id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		GPApiFactory.getGPApi().initSdk(activity, app_id, app_key, new IGPSDKInitObsv() {
			@Override
			public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
				// Error code 0 is reported to the listener as 0, and every other code is reported
				// as 1.
				if (gpsdkInitResult.mInitErrCode == 0) {
					snailAnySDKListener.onInitFinished(0);
				} else {
					snailAnySDKListener.onInitFinished(1);
				}
			}
		});
	}

	private void payForProduct(Activity activity, String productid, String serial, int amount, int price, int origPrice,
			String productName, String desc, String userId, String backURL) {
		GPSDKGamePayment payParam = new GPSDKGamePayment();
		payParam.mItemName = productName;
		payParam.mPaymentDes = desc;
		payParam.mItemPrice = price;
		payParam.mItemOrigPrice = price;
		payParam.mItemId = productid;
		payParam.mItemCount = 1;
		payParam.mSerialNumber = serial;
		payParam.mCurrentActivity = activity;
		payParam.mReserved = serial;
		// The serial argument fills both mSerialNumber and mReserved. The result codes only
		// produce toasts: 0 means bought, 1 means rejected for an account problem, and anything
		// else means failed.
		GPApiFactory.getGPApi().buy(payParam, new IGPPayObsv() {
			@Override
			public void onPayFinish(GPPayResult gpPayResult) {
				if (gpPayResult.mErrCode == 0) {
					Toast.makeText(activity, "购买成功", 500).show();
				} else if (gpPayResult.mErrCode == 1) {
					Toast.makeText(activity, "购买被拒绝，账号问题", 500).show();
				} else {
					Toast.makeText(activity, "购买失败", 500).show();
				}
			}
		});
	}

	public static CPlatformSupport getInstance() {
		if (staInst == null) {
			staInst = new CPlatformSupport();
		}
		return staInst;
	}

	@Override
	public void init(Object[] arrParams) {
		Activity activity = (Activity) arrParams[0];
		// Values are parsed through toString, so boxed numbers and numeric strings both work. For
		// example, callInit's Integer 0 gives appId 0, while a non-numeric value throws
		// NumberFormatException. Index 5 must be a SnailAnySDKListener or the cast fails.
		int appId = Integer.valueOf(arrParams[1].toString());
		String oAppKey = arrParams[2].toString();
		int orientation = Integer.valueOf(arrParams[3].toString());
		boolean isDebugMode = Boolean.valueOf(arrParams[4].toString());
		snailAnySDKListener = (SnailAnySDKListener) arrParams[5];

		initSDK(activity, appId, oAppKey, orientation, isDebugMode, snailAnySDKListener);
	}

	@Override
	public void createOrderNo(Object[] arrParams) {
		Activity activity = (Activity) arrParams[0];
		String strGameID = arrParams[1].toString();
		String strServrID = arrParams[2].toString();
		String strAccountID = arrParams[3].toString();
		String strExtra = arrParams[4].toString();

		// This method only sets the sandbox flag; it does not clear it when debug mode is off.
		if (mDebugMode) {
			DataCache.getInstance().isSandbox = true;
		}

		// The order number produced by BillingService comes back here and is forwarded unchanged
		// to the listener.
		PaymentOrderCallback paymentOrderCallback = new PaymentOrderCallback() {
			public void onPaymentOrderCallback(String oPayNo) {
				snailAnySDKListener.onPaymentCreateNoOrderCallback(oPayNo);
			}
		};

		LogTool.w(TAG, "PARTNERID = " + PARTNERID + "|strGameID=" + strGameID + "|strServrID="
				+ strServrID + "|strAccountID" + strAccountID);

		BillingService.createOrderNo(activity, PARTNERID, strGameID, strServrID, strAccountID, null,
				paymentOrderCallback);
	}

	@Override
	public void login(Object[] arrParams) {
		Activity activity = (Activity) arrParams[0];
		mOwnerActivity = activity;
		GPApiFactory.getGPApi().login(activity, new IGPUserObsv() {
			@Override
			public void onFinish(GPUserResult gpUserResult) {
				// Only error code 0 reaches the listener. On failure the user sees a toast and the
				// listener is not called.
				if (gpUserResult.mErrCode == 0){
					final int nLoginType = 2; // 登陆平台编号
					String accessToken = GPApiFactory.getGPApi().getLoginToken(); // token
					String userId = GPApiFactory.getGPApi().getLoginUin(); // 用户id		 
					String gCode = "v2.0.0";
					// Example: token "T" and uid "42" give "#chacha_gmidT,42,2,v2.0.0".
					final String loginString = "#chacha_gmid"+accessToken+","+userId+","+nLoginType+","+gCode;
					snailAnySDKListener.onLoginFinished(nLoginType, userId, accessToken, loginString);
				}else{
					Toast.makeText(activity, "登陆失败", 500).show();
				}
			}
		});
	}

	@Override
	public void logout(Object[] arrParams) {
		// Reports logout result 0 at once, without calling the game SDK; arrParams is not read.
		snailAnySDKListener.onLogoutFinished(0, "logout");
	}

	@Override
	public void payProduct(Object[] arrParams) {
		// Reads fixed positions 0 to 8 of the array. Index 2 supplies the server id that
		// payForProduct uses as the order serial.
		Activity activity = (Activity) arrParams[0];
		String strServrID = arrParams[2].toString();
		String productid = arrParams[1].toString();
		int iProductCount = Integer.valueOf(arrParams[3].toString());
		int iPrice = Integer.valueOf(arrParams[4].toString());
		String strProductName = arrParams[5].toString();
		String strProductDes = arrParams[6].toString();
		String strPlatformUserId = arrParams[7].toString();
		String callBackUrl = arrParams[8].toString();

		// An empty callback URL only shows a toast; the payment still goes ahead.
		if ("".equals(callBackUrl) || callBackUrl == null) {
			Toast.makeText(activity, "支付回调地址为空", 500).show();
		}

		payForProduct(activity, productid, strServrID, iProductCount, iPrice, iPrice, strProductName, strProductDes,
				strPlatformUserId, callBackUrl);
	}

	@Override
	public void submitLogin(Object[] arrParams) {
		// The casts require index 0 to be a boxed Integer and indices 1 and 2 to be Strings. The
		// server fields accept any object through toString.
		int roleLevel = (Integer) arrParams[0];
		String roleName = (String) arrParams[1];
		String roleId = (String) arrParams[2];
		String serverId = arrParams[3].toString();
		String serverName = arrParams[4].toString();
		GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
		gpsdkPlayerInfo.mGameLevel = String.valueOf(roleLevel);
		gpsdkPlayerInfo.mPlayerNickName = roleName;
		gpsdkPlayerInfo.mPlayerId = roleId;
		gpsdkPlayerInfo.mServerId = serverId;
		gpsdkPlayerInfo.mServerName = serverName;
		// The upload result is not examined.
		GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
			@Override
			public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
				
			}
		});
	}
	
	/**
	 * This and the following overrides with empty bodies do nothing when called.
	 */
	@Override
	public void roleLevelUp(Object[] arrParams) {
	}

	@Override
	public void roleSubmitTask(Object[] arrParams) {
	}

	@Override
	public void costSubmit(Object[] arrParams) {
	}

	@Override
	public void refreshRank(Object[] arrParams) {
	}

	@Override
	public void friendNum(Object[] arrParams) {
	}

	@Override
	public void createRole(Object[] arrParams) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void exitGame(Object[] arrParams) {
		final Activity activity = (Activity) arrParams[0];
		// The activity is finished only when the exit result code is 1; any other code leaves it
		// running.
		GPApiFactory.getGPApi().exit(new IGPExitObsv() {
			@Override
			public void onExitFinish(GPExitResult gpExitResult) {
				if (gpExitResult.mResultCode == 1) {
					activity.finish();
				}
			}
		});
	}

	@Override
	public void onActivityResult(Object[] arrParams) {
	}

	@Override
	public void switchAccount() {

	}

	@Override
	public boolean channelhasSwitchAccount() {
		// Always false, and switchAccount below has an empty body.
		return false;
	}

	@Override
	public void appOnCreate(Object[] arrParams) {
	}

	@Override
	public void appOnTerminate(Object[] arrParams) {
	}

	@Override
	public void appAttachBaseContext(Object[] arrParams) {
	}

	@Override
	public void enterUserCenter(Object[] arrParams) {
	}

	@Override
	public void enterBBS(Object[] arrParams) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Object[] arrParams) {
		Intent intent = (Intent) arrParams[0];

		// mDebugMode changes only when the intent carries a debugMode extra. A false value clears
		// mDebugMode but leaves LogTool.LEVEL as it was.
		if (intent.hasExtra("debugMode")) {
			mDebugMode = intent.getBooleanExtra("debugMode", false);
			if (mDebugMode) {
				LogTool.w(TAG, "onNewIntent===" + mDebugMode);
				LogTool.LEVEL = 1;
			}
		}
	}

	@Override
	public void onStop() {
	}
}
