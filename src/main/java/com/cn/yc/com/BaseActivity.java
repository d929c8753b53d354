/*
 * Common base for the app's activities. onCreate starts the push SDK and caches the WindowManager,
 * and onResume and onPause pair the push and statistics lifecycle calls with registering and
 * unregistering a connectivity receiver. While the activity is in front, a switch to mobile data
 * shows a toast and a lost connection opens a dialog that can send the user to the system wireless
 * settings. Subclasses also get toast helpers and the simple class name of the running activity.
 */
package com.cn.yc.com;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.brinovio.receiver.IntentReceiver;

import me.drakeet.materialdialog.MaterialDialog;

public class BaseActivity extends FragmentActivity {

    /**
     * Cached here so subclasses can read the display size, as SlidingActivity does for the menu
     * width.
     */
    protected WindowManager wm;
    /**
     * Replaced by a new instance on each onResume and unregistered in onPause, so the two calls
     * keep one receiver registered at a time.
     */
    protected IntentReceiver intentReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        wm = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        regReceiver();
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearReceiver();
        JPushInterface.onPause(this);
        StatService.onPause(this);
    }

    protected void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String s, int imageRes) {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
        // Assumes the default toast view is a LinearLayout; the image is inserted at index 0 so it
        // sits before the text.
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView toastImage = new ImageView(this);
        toastImage.setImageResource(imageRes);
        toastView.addView(toastImage, 0);
        toast.show();
    }

    //监控网络
    protected void regReceiver() {
        intentReceiver = new IntentReceiver();
        intentReceiver.setOnIntentChange(new IntentReceiver.onIntentChange() {
            @Override
            public void change(int lastState, int currentState) {
                // lastState == -1 marks the first callback after registration, which just records
                // the current state without notifying the user.
                if (lastState == -1) {
                    intentReceiver.setCurStatus(currentState);
                } else if (lastState != currentState) {
                    if (currentState == IntentReceiver.INTENT_STATUS_MOBILE) {//非wifi
                        showToast("非Wifi环境");
                    } else if (currentState == IntentReceiver.INTENT_STATUS_NONE) {//unconnection
                        getIntentAlert().show();
                    }
                }
            }
        });
        // Registered here and unregistered in clearReceiver from onPause, so network changes are
        // only reported while the activity is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(intentReceiver, filter);
    }

    private void clearReceiver() {
        // Covers the case where no receiver has been created yet.
        if (intentReceiver != null)
            unregisterReceiver(intentReceiver);
    }

    /**
     * Builds a fresh dialog on each call; the positive button opens wireless settings, the
     * negative one only dismisses the dialog.
     */
    public MaterialDialog getIntentAlert() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("网络提示").setMessage("当前无网络连接，是否设置网络").
                setCanceledOnTouchOutside(true).setPositiveButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String sdkVersion = android.os.Build.VERSION.SDK;
                    Intent intent = null;
                    // Build.VERSION.SDK is the API level as a string; above 10 the public settings
                    // action is used, otherwise the settings component is named directly.
                    if (Integer.valueOf(sdkVersion) > 10) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        try {
                            ComponentName comp = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(comp);
                            intent.setAction("android.intent.action.VIEW");
                        } catch (Exception e) {
                            return;
                        }
                    }
                    // Any failure to start settings is swallowed, leaving the dialog as it is.
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }).setNegativeButton("不设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        return mMaterialDialog;
    }

    protected String getRunningActivityName() {
        // With the usual "package.ClassName@hash" form, "com.cn.yc.act.MainActivity@1a2b" yields
        // "MainActivity".
        String contextString = toString();
        contextString = contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
        return contextString;
    }
}
