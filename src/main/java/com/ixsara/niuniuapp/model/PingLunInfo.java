/*
 * Data holder of user and text fields; usersex and star default to 0, strings to null.
 */
package com.ixsara.niuniuapp.model;

public class PingLunInfo {
	public String usermarkid = null;
	public String usernick = null;
	public int usersex = 0;
	public String userfaceurl = null;
	
	public String title = null;
	public String intro = null;
	public int star = 0;	
	public String time = null;
}
