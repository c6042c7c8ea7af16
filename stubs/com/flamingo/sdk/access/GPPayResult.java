// Plain stand-in for the channel SDK's GPPayResult: buy's answer.
package com.flamingo.sdk.access;

public class GPPayResult {
	public int mErrCode;
}
