// Plain stand-in for the maker's billing service: no order server here; the order number is made from the call.
package com.snail.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingService {

	/** Answers on the main thread with an order number made from the call's values and the time. */
	public static void createOrderNo(Activity activity, String partnerId, String gameId, String serverId,
			String accountId, String extra, final PaymentOrderCallback callback) {
		final String orderNo = (DataCache.getInstance().isSandbox ? "sandbox_" : "") + partnerId + "_" + gameId
				+ "_" + serverId + "_" + accountId + "_" + System.currentTimeMillis();
		new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentOrderCallback(orderNo));
	}
}
