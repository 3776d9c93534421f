/*
 * Checks a URL against two fixed lists. isInsideSpUrl is true when a listed domain appears
 * anywhere in the string, and isEndWithSpEnd is true when the URL ends with a listed suffix. Both
 * checks are case-sensitive, and both return false for null.
 */
package com.ixsara.niuniuapp.utils;

public class UrlUtils {
    
    public static String[] spUrl = {"taobao.com", "weibo.cn", "weibo.com", "url.cn"};
    public static String[] spEnd = {".apk", ".zip", ".rar"};
    
    
    public static boolean isInsideSpUrl(String url){
        if(url == null){
            return false;
        }
        
        for(int i = 0, length = spUrl.length; i < length; i++){
            // indexOf matches anywhere in the URL, so a listed domain inside a path or query also
            // counts.
            if(url.indexOf(spUrl[i]) >= 0){
                return true;
            }
        }
        return false;
    }
    
    public static boolean isEndWithSpEnd(String url){
        if(url == null){
            return false;
        }
        
        for(int i = 0, length = spEnd.length; i < length; i++){
            if(url.endsWith(spEnd[i])){
                return true;
            }
        }
        return false;
    }
}
