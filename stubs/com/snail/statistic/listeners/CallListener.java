// Replacement for the support SDK's callback: each call's answer (the server's reply or an error) as text.
package com.snail.statistic.listeners;

public interface CallListener {
	void onCallBack(String result);
}
