// Plain stand-in for the cloud recogniser's InitListener: hears whether the recogniser was made (0 is success).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
