// Plain stand-in for the cloud recogniser's SpeechUtility: the service can't be had here, so there is nothing to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	/**
	 * params is not read here, unlike the cloud recogniser's SpeechUtility, which takes its app id
	 * from it.
	 */
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
