// Replacement for the support SDK's registration client: posts each call's values to the address it was given and answers with the reply.
package com.snail.statistic.register;

import android.content.Context;
import android.text.TextUtils;

import com.snail.statistic.listeners.CallListener;
import com.snail.util.HttpUtil;

public class RegWebServiceNewClient {
	private String address;
	private boolean debug;

	public void initRegisterServerAddress(String address) {
		this.address = address;
	}

	/** The flag goes with every later request. */
	public void setDebugModel(boolean debug) {
		this.debug = debug;
	}

	public void commonRegister(Context context, String mobile, String password, String accessID,
			String accessPassword, String accessType, String accessSeed, String gameId, String channelId,
			String mobileNo, CallListener listener) {
		send(listener, "commonRegister", "mobile", mobile, "password", password, "accessID", accessID,
				"accessPassword", accessPassword, "accessType", accessType, "accessSeed", accessSeed,
				"gameId", gameId, "channelId", channelId, "mobileNo", mobileNo);
	}

	public void commonRegisterNew(Context context, String mobile, String password, String accessID,
			String accessPassword, String accessType, String accessSeed, String gameId, String channelId,
			String pid, String mobileNo, CallListener listener) {
		send(listener, "commonRegisterNew", "mobile", mobile, "password", password, "accessID", accessID,
				"accessPassword", accessPassword, "accessType", accessType, "accessSeed", accessSeed,
				"gameId", gameId, "channelId", channelId, "pid", pid, "mobileNo", mobileNo);
	}

	public void mobileRegister(Context context, String mobile, String password, String smsCode,
			String accessID, String accessPassword, String accessType, String accessSeed, String gameId,
			String channelId, CallListener listener) {
		send(listener, "mobileRegister", "mobile", mobile, "password", password, "smsCode", smsCode,
				"accessID", accessID, "accessPassword", accessPassword, "accessType", accessType,
				"accessSeed", accessSeed, "gameId", gameId, "channelId", channelId);
	}

	public void accountActive(String account, String actKey, String gameId, String serverId,
			CallListener listener) {
		send(listener, "accountActive", "account", account, "actKey", actKey, "gameId", gameId,
				"serverId", serverId);
	}

	public void sendSMS(String mobile, CallListener listener) {
		send(listener, "sendSMS", "mobile", mobile);
	}

	public void OneKeyRegisterServlet(Context context, String channelId, String accessId,
			String accessPasswd, String accessType, String accessKey, String gameId, CallListener listener) {
		send(listener, "OneKeyRegisterServlet", "channelId", channelId, "accessId", accessId,
				"accessPasswd", accessPasswd, "accessType", accessType, "accessKey", accessKey,
				"gameId", gameId);
	}

	public void OneKeyRegisterServletNew(Context context, String channelId, String accessId,
			String accessPasswd, String accessType, String accessKey, String gameId, String pid,
			CallListener listener) {
		send(listener, "OneKeyRegisterServletNew", "channelId", channelId, "accessId", accessId,
				"accessPasswd", accessPasswd, "accessType", accessType, "accessKey", accessKey,
				"gameId", gameId, "pid", pid);
	}

	/** Posts "action=name", the values and the debug flag to the address; answers an error when none is set. */
	private void send(CallListener listener, String action, Object... values) {
		if (TextUtils.isEmpty(address)) {
			UserDefHttpUtil.answer(listener, "error: no register server address", true);
			return;
		}
		UserDefHttpUtil.send(address, HttpUtil.form("action", action) + "&"
				+ HttpUtil.form(values) + "&" + HttpUtil.form("debug", debug), listener);
	}
}
