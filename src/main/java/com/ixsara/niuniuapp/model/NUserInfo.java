/*
 * Public-field holder whose fields default to null or zero, plus a list of SettingInfo entries
 * that the static getKeySetting searches by key.
 */
package com.ixsara.niuniuapp.model;

import java.util.ArrayList;

public class NUserInfo {
	/**
	 * Unlike the other holders, resultcode here is a String that defaults to null.
	 */
	public String resultcode=null;
	public String msg =null;
	public int id =0;
	public String memberid =null;
	public String markid =null;
	public String nick =null;
	public int sex =0;
	public String faceurl =null;
	public String touxianurl =null;
	public String birthday =null;
	public String phone=null;
	public String invate=null;
	public float money1=0;
	public float money2=0;
	public float money3=0;
	public float money4=0;
	public int daojucount=0;
	public String set1=null;
	public String set2=null;
	public String set3=null;
	public String set4=null;
	public String toyscount=null;
	public String chenghao =null;
	public int isfollow =0;
	
	public String time=null;
	public String vip=null;
	public String vipstate=null;
	public String vipdate=null;
	public String uservip=null;
	public String gonggaoid=null;
	public String talkid=null;
	
	public ArrayList<SettingInfo> setting=null;
	
	/**
	 * Scans the list in order and returns the first entry whose key equals the given key, so for
	 * keys a, b, a a search for a returns the first entry. A null or empty list, or no match,
	 * gives null. A null key or a null element throws inside the try, which prints the trace and
	 * also returns null.
	 */
	public static SettingInfo getKeySetting(ArrayList<SettingInfo> strarray,String key){
		try {
			if(strarray!=null&&strarray.size()>0){
				for(int i=0;i<strarray.size();i++){
					if(key.equals(strarray.get(i).key)){
						return strarray.get(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	
}
