// Plain stand-in for the channel SDK's IGPExitObsv: the exit dialog's observer.
package com.flamingo.sdk.access;

public interface IGPExitObsv {
	void onExitFinish(GPExitResult result);
}
