/*
 * Public-field holder; resultcode defaults to -1 and every string field to null.
 */
package com.ixsara.niuniuapp.model;

public class DialogInfo {
	public int resultcode=-1;
	public String msg =null;
	public String dlgtitle=null;
	public String dlgmessage =null;
	public String type = null;
	public String flag =null;
}
