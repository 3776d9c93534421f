/*
 * Holds only String fields, each null until a caller sets it; no parsing or validation happens
 * here.
 */
package com.ixsara.niuniuapp.model;

public class PrealipayInfo {
	public String app_id = null;
	public String timestamp = null;
	public String biz_content = null;
	public String method = null;
	public String charset = null;
	public String version = null;
	public String sign_type = null;
	public String data = null;
	public String resultcode = null;	
	
	public String msg = null;
	public String notify_url = null;
}
