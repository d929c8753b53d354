/*
 * Stand-in (stubs/): Baidu's ad service isn't rebuilt. A splash ad shows nothing.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Context context, ViewGroup root, SplashAdListener listener, String adPlaceId, boolean canClick) {
    }
}
