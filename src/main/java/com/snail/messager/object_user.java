/*
 * Plain mutable record that IO_GetUserByID fills in for its caller.
 */
package com.snail.messager;

/** A user of the room and the extends text set for it. */
public class object_user {
	public String userid;
	public String extends_;
}
