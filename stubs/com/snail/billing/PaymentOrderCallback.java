// Plain stand-in for the billing service's PaymentOrderCallback: receives the order number.
package com.snail.billing;

public interface PaymentOrderCallback {
	void onPaymentOrderCallback(String orderNo);
}
