/*
 * Maps a level label of the form "Lv.N" to a medal tier index, matching without regard to case.
 */
package com.ixsara.niuniuapp.utils;

public class UserUtils {
    
    /**
     * Levels fall into tiers of five: Lv.0 gives 0, Lv.1–5 give 1, Lv.6–10 give 2, and so on up to
     * Lv.21–25, which give 5. For example, "lv.12" gives 3. Null, any level above 25 such as
     * "Lv.26", and any other text, for example "Lv.07" or "Lv. 3", fall through to the initial 0,
     * the same as Lv.0.
     */
    public static int getMadolTag(String levelStr){
        int madolIndex = 0;
        if(null != levelStr){
            if(levelStr.equalsIgnoreCase("Lv.0")){
                madolIndex = 0;
            }else if(levelStr.equalsIgnoreCase("Lv.1")
                    || levelStr.equalsIgnoreCase("Lv.2")
                    || levelStr.equalsIgnoreCase("Lv.3")
                    || levelStr.equalsIgnoreCase("Lv.4")
                    || levelStr.equalsIgnoreCase("Lv.5")){
                madolIndex = 1;
            }else if(levelStr.equalsIgnoreCase("Lv.6")
                    || levelStr.equalsIgnoreCase("Lv.7")
                    || levelStr.equalsIgnoreCase("Lv.8")
                    || levelStr.equalsIgnoreCase("Lv.9")
                    || levelStr.equalsIgnoreCase("Lv.10") ){
                madolIndex = 2;
            }else if(levelStr.equalsIgnoreCase("Lv.11")
                    || levelStr.equalsIgnoreCase("Lv.12")
                    || levelStr.equalsIgnoreCase("Lv.13")
                    || levelStr.equalsIgnoreCase("Lv.14")
                    || levelStr.equalsIgnoreCase("Lv.15")){
                madolIndex = 3;
            }else if(levelStr.equalsIgnoreCase("Lv.16")
                    || levelStr.equalsIgnoreCase("Lv.17")
                    || levelStr.equalsIgnoreCase("Lv.18")
                    || levelStr.equalsIgnoreCase("Lv.19")
                    || levelStr.equalsIgnoreCase("Lv.20")){
                madolIndex = 4;
            }else if(levelStr.equalsIgnoreCase("Lv.21")
                    || levelStr.equalsIgnoreCase("Lv.22")
                    || levelStr.equalsIgnoreCase("Lv.23")
                    || levelStr.equalsIgnoreCase("Lv.24")
                    || levelStr.equalsIgnoreCase("Lv.25")){
                madolIndex = 5;
            }
        } 
        return madolIndex;
    }
}
