// Plain stand-in for the billing service's DataCache: holds the sandbox flag.
package com.snail.billing;

public class DataCache {
	private static DataCache instance = null;
	public boolean isSandbox = false;

	public static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}
}
