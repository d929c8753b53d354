/*
 * Checks the network handling. network() sets or clears the active connection in the
 * ConnectivityManager shadow, and broadcast() sends the connectivity action and settles. One test
 * follows a screen through Wi-Fi, mobile and no network. The other drives IntentReceiver directly
 * and records each last-to-current code pair its listener reports.
 */
package com.cn.yc.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinovio.receiver.IntentReceiver;
import com.cn.yc.AppTestBase;
import com.cn.yc.act.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityTest extends AppTestBase {

    private static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null clears the active network, which reads as having none.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void broadcast() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    @Test
    public void leavingWifiShowsANoticeAndLosingTheNetworkAsksToSetItUp() throws Exception {
        // A screen is set up so that something reacts to the broadcasts that follow.
        Robolectric.buildActivity(SettingActivity.class).setup();
        network(ConnectivityManager.TYPE_WIFI);
        // The first report only records the state.
        broadcast();
        assertNull(ShadowToast.getLatestToast());

        // Moving to mobile gives the 非Wifi环境 toast, and losing the network raises the 网络提示 dialog.
        network(ConnectivityManager.TYPE_MOBILE);
        broadcast();
        assertEquals("非Wifi环境", toast());
        network(null);
        broadcast();
        assertTrue(dialogTexts().contains("网络提示"));
    }

    @Test
    public void receiverReportsTheStoredStatusAndOneOfThreeCodes() {
        IntentReceiver receiver = new IntentReceiver();
        List<String> changes = new ArrayList<>();
        // The listener records last>current for each reported change.
        receiver.setOnIntentChange((last, current) -> changes.add(last + ">" + current));
        Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
        // The first report gives -1>2: the stored status starts at -1, and Wi-Fi maps to 2.
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Setting the stored status to Wi-Fi makes later reports start from 2. onReceive reports
        // against it without replacing it, so both ethernet and mobile read 2>1.
        receiver.setCurStatus(IntentReceiver.INTENT_STATUS_WIFI);
        network(ConnectivityManager.TYPE_ETHERNET);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        network(ConnectivityManager.TYPE_MOBILE);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // No network maps to 0. The screen-on intent that follows adds no entry, leaving four in
        // all.
        network(null);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("[-1>2, 2>1, 2>1, 2>0]", changes.toString());
    }
}
