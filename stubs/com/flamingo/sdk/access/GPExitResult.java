// Plain stand-in for the channel SDK's GPExitResult: the exit dialog's answer.
package com.flamingo.sdk.access;

public class GPExitResult {
	public int mResultCode;
}
