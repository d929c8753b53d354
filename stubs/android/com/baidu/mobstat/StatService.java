/*
 * Stand-in (stubs/): Baidu mobile statistics. Its SDK reports device data to outside servers,
 * which no run here may reach, so these calls record and send nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
