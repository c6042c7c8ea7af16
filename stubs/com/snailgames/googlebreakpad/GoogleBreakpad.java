// Plain stand-in for the native crash reporter: no native code here; nativeCrash ends in a thrown Error that the installed crash catcher reports.
package com.snailgames.googlebreakpad;

public class GoogleBreakpad {
	/** When set, the crash catcher sends native crashes to the native error address. */
	public static boolean enable;

	/** Crashes the game: on the JVM a native crash can't happen, so this throws. */
	public static void nativeCrash() {
		throw new Error("Raise a native crash for test");
	}
}
