// Plain stand-in for the channel SDK's GPUserResult: login's answer.
package com.flamingo.sdk.access;

public class GPUserResult {
	public int mErrCode;
}
