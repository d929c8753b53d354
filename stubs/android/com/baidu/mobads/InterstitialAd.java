/*
 * Stand-in (stubs/): Baidu's ad service isn't rebuilt. No interstitial ever loads, so it is never
 * ready and nothing is shown.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void loadAd() {
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
