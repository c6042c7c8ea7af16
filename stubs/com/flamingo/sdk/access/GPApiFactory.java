// Plain stand-in for the channel SDK's GPApiFactory: gives the one GPApi.
package com.flamingo.sdk.access;

public class GPApiFactory {
	private static final GPApi api = new GPApi();

	public static GPApi getGPApi() {
		return api;
	}
}
