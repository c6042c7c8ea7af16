/*
 * Plain mutable record of one chat message, filled field by field and handed over as an event's
 * object.
 */
package com.snail.messager;

/** One chat message, as IO_SendMessage sent it; msgid is given by the native side. */
public class object_msg {
	public int msgid;
	public int msgtype;
	public String msgcontent;
	public int msgfilter;
	public String extra;
	public String tousers;
}
