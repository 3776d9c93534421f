/*
 * Plain data holder with public fields and no methods; every int starts at 0 and every String at
 * null, so unfilled fields read that way.
 */
package com.ixsara.niuniuapp.model;

public class KuToysInfo {
	public String toypics = null;
	public String toyname = null;
	public int id = 0;
	public int userid = 0;
	public int toysid = 0;
	public int niupoolid = 0;
	public String intime = null;
	public String outtime = null;
	public int exgprice = 0;
	public int mainstate = 0;
	public int from = 0;	
	public int exchanged = 0;
	public int toylevel = 0;
	public int checked = 0;	
	public int toypirce = 0;
}
