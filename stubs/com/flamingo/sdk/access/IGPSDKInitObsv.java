// Plain stand-in for the channel SDK's IGPSDKInitObsv: init's observer.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
	void onInitFinish(GPSDKInitResult result);
}
