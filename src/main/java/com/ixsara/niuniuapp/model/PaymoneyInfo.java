/*
 * Public-field holder where every field, including resultcode and timestamp, is a String that
 * defaults to null.
 */
package com.ixsara.niuniuapp.model;

public class PaymoneyInfo {
   public String appid=null;
   public String noncestr=null;
   public String packageinfo =null;
   public String partnerid=null;
   public String prepayid=null;
   public String timestamp=null;
   public String sign=null;
   public String resultcode=null;
   public String msg =null;
}
