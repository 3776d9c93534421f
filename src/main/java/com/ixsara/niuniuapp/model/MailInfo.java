/*
 * Public-field data holder with no methods; isread and the ids start at 0, the text fields at
 * null.
 */
package com.ixsara.niuniuapp.model;

public class MailInfo {
	public int id = 0;
	public int fromid = 0;
	public int toid = 0;
	public String title = null;
	public String intro = null;
	public String time = null;	
	public String state = null;
	public int isread = 0;
	public String fromnick = null;
	public String fromface = null;
	public String tonick = null;
	public String toface = null;
}
