/*
 * Public-field holder: the date string defaults to null and the four int fields to 0.
 */
package com.ixsara.niuniuapp.model;

public class SignInfo {
	public String date=null;
	public int money1=0;
	public int money2=0;
	public int mark=0;
	public int nowsign=0;
}
