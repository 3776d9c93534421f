/*
 * Data holder only: id and type default to 0, strings to null.
 */
package com.ixsara.niuniuapp.model;

public class NotiInfo {
	public int id = 0;
	public String title = null;
	public String intro = null;
	public String url = null;
	public int type = 0;	
}
