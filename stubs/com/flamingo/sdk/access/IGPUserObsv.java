// Plain stand-in for the channel SDK's IGPUserObsv: login's observer.
package com.flamingo.sdk.access;

public interface IGPUserObsv {
	void onFinish(GPUserResult result);
}
