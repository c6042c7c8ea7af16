// Plain stand-in for the channel SDK's GPSDKInitResult: init's answer.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
	public int mInitErrCode;
}
