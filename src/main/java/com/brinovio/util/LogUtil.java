/*
 * Writes verbose logs under a fixed tag, only while IS_DEBUG is true.
 */
package com.brinovio.util;

import android.util.Log;

public class LogUtil {
    public static boolean IS_DEBUG = false;

    public static void v(String msg) {
        if (IS_DEBUG){
            Log.v("logutil", msg);
        }
    }
}
