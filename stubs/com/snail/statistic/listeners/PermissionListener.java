// Replacement for the support SDK's PermissionListener: the user's answer to a permission request.
package com.snail.statistic.listeners;

public interface PermissionListener {
	void onGranted(String permission);

	void onDenied(String permission);
}
