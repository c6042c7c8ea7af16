// Plain stand-in for the channel SDK's IGPUploadPlayerInfoObsv: uploadPlayerInfo's observer.
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
	void onUploadFinish(GPUploadPlayerInfoResult result);
}
