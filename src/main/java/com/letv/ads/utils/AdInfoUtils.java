/*
 * Maps numeric ad identifiers to request keys and per-platform counts through hard-coded switch
 * tables and a sparse lookup. Each method is a static pure function of its arguments, and each
 * falls back to a default for unknown input.
 */
package com.letv.ads.utils;

import android.util.SparseArray;

public class AdInfoUtils {
    
    /**
     * Fallback lookup for ids not handled by the explicit switch in getARKKey. An id missing from
     * this table yields null.
     */
    private static SparseArray<String> arkMap = new SparseArray<String>();
    
    static {
        arkMap.put(0, "s");
        arkMap.put(1, "f");
        arkMap.put(2, "b");
        arkMap.put(3, "a");
        arkMap.put(4, "k");
        arkMap.put(16, "sd");
        arkMap.put(17, "ss");
        arkMap.put(25, "bt");
        arkMap.put(26, "w");
        arkMap.put(27, "sl");
        arkMap.put(23, "e");
    }
    
    /**
     * The model check comes before the id check. Model 1 or 3 returns a fixed key whatever the id
     * is. Otherwise id 24 with prefix "x" gives "c_h_x", id 5 gives "c_x", id 4 gives "k", and id
     * 8 gives null.
     */
    public static String getARKKey(int id, String prefix, int model) {
        switch (model) {
        case 1:
            return "c_l";
        case 3:
            return "c_offline";
        default:
            switch(id){
                case 5:
                case 6:
                case 7:
                case 9:
                case 12:
                case 14:
                case 15:
                case 20:
                case 21:
                    return "c_" + prefix;
                case 24:
                    return "c_h_" + prefix;        
                default:
                    return arkMap.get(id);
            }
        }

    }
    
    /**
     * Unlisted plt values keep the initial 0. For example, plt 16 returns 10 and plt 2 returns 0.
     */
    public static int getAdRequestCt(int plt) {
        int requeCt = 0;
        switch (plt) {
        case 5:
            requeCt = 2;
            break;
        case 6:
            requeCt = 6;
            break;
        case 16:
            requeCt = 10;
            break;
        case 17:
            requeCt = 8;
            break;
        case 9:
            requeCt = 3;
            break;
        case 7:
            requeCt = 7;
            break;
        case 14:
            requeCt = 4;
            break;
        case 25:
            requeCt = 9;
            break;
        case 21:
            requeCt = 11;
            break;
        }
        return requeCt;
    }
    
    /**
     * Returns true only for plt values 2 through 7 inclusive.
     */
    public static boolean isInPlayerAd(int plt){
        boolean in =false;
        switch(plt){
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            in = true;
            break;
            
        }
        return in;
    }


}
