// Replacement for the support SDK's PhoneUtil: the device type, "tablet" when the smallest screen width is 600dp or more, else "phone".
package com.snail.util;

import com.snail.SnailApp;

public class PhoneUtil {
	public static String getDeviceType() {
		int width = SnailApp.getContext().getResources().getConfiguration().smallestScreenWidthDp;
		return width >= 600 ? "tablet" : "phone";
	}
}
