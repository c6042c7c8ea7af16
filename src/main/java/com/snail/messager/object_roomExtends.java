/*
 * Plain mutable pair; the field is spelled extends_ because extends is a Java keyword.
 */
package com.snail.messager;

/** A room and the extends text set for it. */
public class object_roomExtends {
	public String roomId;
	public String extends_;
}
