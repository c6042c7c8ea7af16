// Plain stand-in for the channel SDK's IGPPayObsv: buy's observer.
package com.flamingo.sdk.access;

public interface IGPPayObsv {
	void onPayFinish(GPPayResult result);
}
