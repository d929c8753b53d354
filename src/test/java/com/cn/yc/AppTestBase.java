package com.cn.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovio.util.AsyncUtil;
import com.cn.yc.Util.OkHttpUtil;
import com.picapp.host.Host;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs each test against the backend stand-in, with helpers to read what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        // Each test starts with the backend running.
        Host.startBackend();
    }

    /**
     * Lets the app's background work end without running the looper, so that the messages it
     * leaves are dropped with the looper when the test ends and start nothing in the next test.
     */
    @After
    public void drain() throws Exception {
        // The cast is needed to read the active count.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncUtil.service;
        do {
            // An empty task returns once the tasks queued before it have run on the single
            // executor; a timeout fails the test after 20 seconds.
            AsyncUtil.singleService.submit(() -> { }).get(20, TimeUnit.SECONDS);
            pool.submit(() -> { }).get(20, TimeUnit.SECONDS);
        } while (pool.getActiveCount() > 0);
    }

    /** Starts a screen while the single background executor waits, then drains it without the looper. */
    protected <T> T withWorkHeld(Callable<T> start) throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the single executor, so the work a screen queues on start waits until start
        // returns.
        AsyncUtil.singleService.submit(() -> hold.await(20, TimeUnit.SECONDS));
        T started;
        try {
            started = start.call();
        } finally {
            // Released even if start throws, so the executor isn't held for up to 20 seconds into
            // later tests.
            hold.countDown();
        }
        drain();
        return started;
    }

    protected static void settle() throws Exception {
        Host.settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the latest dialog, if it is showing. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    protected static void clickDialogButton(String text) {
        // Throws NullPointerException when no dialog was shown or no view has the text.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    protected static View withText(View root, String text) {
        // Depth-first; the first match wins; null when none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            // Buttons are TextViews, so their labels are collected too.
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Accepts the update offer and checks that the downloaded package goes to the installer. */
    protected static void acceptUpdateAndExpectInstall(Activity activity, String apk) throws Exception {
        // The button and progress texts must match the app's strings exactly.
        clickDialogButton("立即更新");
        assertTrue(dialogTexts().contains("正在下载..."));
        // Lets the download finish before the installer intent is read.
        settle();
        Intent install = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // apk is the expected local path of the saved package.
        assertEquals(apk, install.getData().getPath());
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Intent nextStartedAnywhere() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs action while the backend can't be reached, then settles. */
    protected static void withBackendDown(ThrowingRunnable action) throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        withProxyPort(closedPort, () -> {
            action.run();
            settle();
        });
    }

    /** Runs action with the app's requests sent to port instead of the backend. */
    protected static void withProxyPort(int port, ThrowingRunnable action) throws Exception {
        // The app reaches the backend through the proxy on http.proxyPort; the old value is put
        // back afterwards.
        String backendPort = System.getProperty("http.proxyPort");
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtil.getInstance(), "client");
        // Evicted so no request reuses a connection opened to the previous port.
        client.connectionPool().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", backendPort);
            // Evicted again so later tests don't reuse connections to port.
            client.connectionPool().evictAll();
        }
    }

    protected interface ThrowingRunnable {
        void run() throws Exception;
    }
}
