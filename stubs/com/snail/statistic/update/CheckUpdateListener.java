// Replacement for the support SDK's update-check callback: told when the check is over.
package com.snail.statistic.update;

public interface CheckUpdateListener {
	void onCheckFinished();
}
