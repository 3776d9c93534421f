/*
 * One keyed entry with four string values; NUserInfo.getKeySetting matches entries on key.
 */
package com.ixsara.niuniuapp.model;

public class SettingInfo {
	public int id=0;
	public String key=null;
	public String value1=null;
	public String value2=null;
	public String value3=null;
	public String value4=null;

}
