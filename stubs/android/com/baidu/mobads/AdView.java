/*
 * Stand-in (stubs/): Baidu's ad service isn't rebuilt. The banner is an empty view that takes no
 * room, as when no ad is served.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context, String adPlaceId) {
        super(context);
    }
}
