/*
 * Executes SDK requests on the looper it was built with: msg.what picks a SnailAnySDKUser call and
 * the data Bundle supplies its arguments. Answers come back two ways. The shared listener turns
 * init, login, logout and order-number results into HttpListener.callback messages, while case 6
 * answers at once through an HttpListener instance. A what value outside 1 to 8 matches no case
 * and does nothing.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKUser;

/**
 * Runs the messages MainActivity builds (1 init, 2 login, 3 logout, 4 pay, 5 switchAccount, 6
 * hasSwitchAccount, 7 createOrder, 8 debug mode) through SnailAnySDKUser, reading the Bundle keys
 * MainActivity puts. The SDK's answers reach GAME_OBJECT under the event's name.
 */
public class PlatformHandler extends Handler {
	private final Activity mActivity;

	/**
	 * This one listener is handed to init and serves every later SDK answer. A code of 0 becomes
	 * "successed" and any other value "failed"; login forwards only loginString and drops the
	 * other three arguments.
	 */
	private final SnailAnySDKListener listener = new SnailAnySDKListener() {
		@Override
		public void onInitFinished(int code) {
			HttpListener.callback("InitFinished", new Object[] { code == 0 ? "successed" : "failed" });
		}

		@Override
		public void onLoginFinished(int loginType, String userId, String accessToken, String loginString) {
			HttpListener.callback("LoginFinished", new Object[] { loginString });
		}

		@Override
		public void onLogoutFinished(int code, String msg) {
			HttpListener.callback("LogoutFinished", new Object[] { code == 0 ? "successed" : "failed" });
		}

		@Override
		public void onPaymentCreateNoOrderCallback(String orderNo) {
			HttpListener.callback("PaymentCreateNoOrderCallback", new Object[] { orderNo });
		}
	};

	/**
	 * handleMessage runs on the thread of the given looper, so passing the main looper keeps every
	 * SDK call on the UI thread.
	 */
	public PlatformHandler(Activity activity, Looper looper) {
		super(looper);
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// getData never returns null: a message sent without data gets an empty Bundle, whose
		// getInt and getBoolean give 0 and false and whose getString gives null.
		Bundle b = msg.getData();
		SnailAnySDKUser user = SnailAnySDKUser.getInstance();
		switch (msg.what) {
		case 1:
			user.callInitFunction(mActivity, b.getInt("orientation"), b.getBoolean("debugMode"), listener);
			break;
		case 2:
			user.callLoginFunction(mActivity);
			break;
		case 3:
			user.callLogoutFunction(mActivity);
			break;
		case 4:
			// The serial goes in the server id slot, which payProduct hands the channel as the
			// serial number; slot strTs is read back as the platform user id.
			String userId = b.getString("userId");
			user.callPayFunction(mActivity, b.getString("productId"), b.getString("serial"), b.getInt("amount"),
					b.getInt("price"), b.getString("productName"), b.getString("desc"), userId, "",
					b.getString("backURL"), userId, b.getString("token"), "");
			break;
		case 5:
			user.callSwitchAccountFunction();
			break;
		case 6:
			// Answers synchronously: the boolean becomes "true" or "false" and reaches GAME_OBJECT
			// as OnhasSwitchAccountCallback.
			HttpListener.getInstance("hasSwitchAccount")
					.onCallBack(String.valueOf(user.callChannelhasSwitchAccountFunction()));
			break;
		case 7:
			// The key strServrID must be spelled exactly as the sender puts it; a mismatched key
			// yields null without any error.
			user.callCreateOrderNoFunction(mActivity, b.getString("strGameID"), b.getString("strServrID"),
					b.getString("strAccountID"), b.getString("extra"));
			break;
		case 8:
			// After init the debug flag is read only from a new intent's "debugMode" extra.
			Intent intent = new Intent();
			intent.putExtra("debugMode", b.getBoolean("debugMode"));
			user.callonNewIntentFunction(intent);
			break;
		}
	}
}
