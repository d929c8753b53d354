/*
 * Turns connectivity-change broadcasts into one of three status codes and passes the previous and
 * new code to a registered listener. The receiver never updates curStatus itself, so unless
 * setCurStatus is called after each change, every callback reports -1 as lastState.
 */
package com.brinovio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IntentReceiver extends BroadcastReceiver {
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private onIntentChange intentChange = null;
    /**
     * -1 lies outside the three status codes and means no status has been recorded yet.
     */
    private int curStatus = -1;

    public static final int INTENT_STATUS_NONE = 0;
    public static final int INTENT_STATUS_MOBILE = 1;
    public static final int INTENT_STATUS_WIFI = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // A missing active network or one that is not available maps to NONE; an available
            // network of a type other than wifi, ethernet or mobile fires no callback at all.
            if (netInfo != null && netInfo.isAvailable()) {
                String name = netInfo.getTypeName();
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (intentChange != null) {
                        intentChange.change(curStatus, INTENT_STATUS_WIFI);
                    }
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    // Ethernet has no code of its own and is reported as MOBILE.
                    if (intentChange != null) {
                        intentChange.change(curStatus, INTENT_STATUS_MOBILE);
                    }
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (intentChange != null) {
                        intentChange.change(curStatus, INTENT_STATUS_MOBILE);
                    }
                }
            } else {
                if (intentChange != null) {
                    intentChange.change(curStatus, INTENT_STATUS_NONE);
                }
            }
        }
    }

   public interface onIntentChange {
        /**
         * lastState is whatever curStatus holds when the broadcast arrives, not the previous
         * broadcast's result.
         */
        void change(int lastState, int currentState);
    }

    public void setOnIntentChange(onIntentChange listener) {
        this.intentChange = listener;
    }

    public int getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(int curStatus) {
        this.curStatus = curStatus;
    }
}
