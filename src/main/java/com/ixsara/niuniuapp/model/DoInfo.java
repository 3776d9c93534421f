/*
 * Public-field holder; resultcode defaults to -1 and both int codes to 0.
 */
package com.ixsara.niuniuapp.model;

public class DoInfo {
	public int resultcode=-1;
	public String msg =null;
	public int docode1 =0;
	public int docode2 =0;
}
