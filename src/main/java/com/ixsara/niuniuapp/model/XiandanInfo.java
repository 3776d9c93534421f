/*
 * Public-field data holder with no methods; the money fields start at 0 and strings at null.
 */
package com.ixsara.niuniuapp.model;

public class XiandanInfo {
	/**
	 * Only id starts at -1, so an unset id reads -1 rather than 0.
	 */
	public int id = -1;
	public int money1 = 0;
	public int money2 = 0;
	public int money3 = 0;	
	public String intro = null;	
	public String toysid = null;
	public String toysname = null;
	public String toyspic = null;	
	public String userid = null;
	public String usernick = null;
	public String userface = null;	
	public String uservip = null;
	public String ishidden = null;	
	public String macode = null;
	public int kuid = 0;
}
