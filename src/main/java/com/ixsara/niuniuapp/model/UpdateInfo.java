/*
 * Public-field holder: resultcode defaults to -1 and the four float fields to 0.
 */
package com.ixsara.niuniuapp.model;

public class UpdateInfo {
	public int resultcode=-1;
	public String msg =null;
	public float money1 =0;
	public float money2 =0;
	public float money3 =0;
	public float money4 =0;
}
