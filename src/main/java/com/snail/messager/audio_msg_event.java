/*
 * The interface has a single method, so a lambda can serve as the event sink.
 */
package com.snail.messager;

/** Hears what the voice chat sends: the event, its error code (0 is success) and its object. */
public interface audio_msg_event {
	void on_event(eEventType evt, int ec, Object obj);
}
