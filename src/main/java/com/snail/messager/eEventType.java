/*
 * Maps the event numbers the native side sends to enum constants. The lookup is a linear scan over
 * the four constants and returns null when no constant carries the number.
 */
package com.snail.messager;

/** The events of the voice chat, by the numbers the native side sends (0 is the main-thread call). */
public enum eEventType {
	evt_login(1),
	evt_logout(2),
	evt_msg_recv_message(3),
	evt_msg_recv_msglist(4);

	private final int value;

	eEventType(int value) {
		this.value = value;
	}

	/** The event numbered value; null for a number the native side doesn't send. */
	public static eEventType valueOf(int value) {
		for (eEventType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}
}
