/*
 * Wraps the message array that a message-list event carries as its object.
 */
package com.snail.messager;

/** The messages that IO_GetMessages brings, oldest first. */
public class object_msg_sheet {
	public object_msg[] msgs;
}
