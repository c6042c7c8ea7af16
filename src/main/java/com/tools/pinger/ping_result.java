/*
 * The interface has a single method, so the pinger's result handler can be a lambda.
 */
package com.tools.pinger;

/** Hears the result of one IO_Ping, with the user data it was given. */
public interface ping_result {
	void on_pingresult(String strIp, String strResult, long userData);
}
