// Plain stand-in for the channel SDK's api (sign-in, payment, player info, exit dialog): no channel service here; payments answer unpaid.
package com.flamingo.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

public class GPApi {
	private static final String TAG = "GPApi";
	private String token;
	private String uin;

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/** Answers 0 when the app id and key are set, 1 when either is missing. */
	public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv obsv) {
		final GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 1 : 0;
		post(() -> obsv.onInitFinish(result));
	}

	/** Signs in at once with a token and uin made here. */
	public void login(Context context, final IGPUserObsv obsv) {
		token = UUID.randomUUID().toString();
		uin = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
		final GPUserResult result = new GPUserResult();
		result.mErrCode = 0;
		post(() -> obsv.onFinish(result));
	}

	public String getLoginToken() {
		return token;
	}

	public String getLoginUin() {
		return uin;
	}

	/** Logs the payment and answers unpaid (code 2). */
	public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
		Log.i(TAG, "buy item=" + payment.mItemId + " serial=" + payment.mSerialNumber + " price="
				+ payment.mItemPrice + " name=" + payment.mItemName);
		final GPPayResult result = new GPPayResult();
		result.mErrCode = 2;
		post(() -> obsv.onPayFinish(result));
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv obsv) {
		Log.i(TAG, "uploadPlayerInfo level=" + info.mGameLevel + " name=" + info.mPlayerNickName + " id="
				+ info.mPlayerId + " serverId=" + info.mServerId + " serverName=" + info.mServerName);
		post(() -> obsv.onUploadFinish(new GPUploadPlayerInfoResult()));
	}

	/** Answers as a player who confirms the exit dialog. */
	public void exit(final IGPExitObsv obsv) {
		final GPExitResult result = new GPExitResult();
		result.mResultCode = 1;
		post(() -> obsv.onExitFinish(result));
	}
}
