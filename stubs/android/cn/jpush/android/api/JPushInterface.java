/*
 * Stand-in (stubs/): the JPush push service can't be reached here and isn't rebuilt. These calls
 * do nothing; a pushed message reaches the app as the Intent that starts JArcActivity or
 * JWebActivity with its "json" extra.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
