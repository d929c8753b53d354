/*
 * Host (stubs/): Robolectric is the host that runs the app here. This starts the backend stand-in
 * and runs the app's main looper and its background executors until they have nothing left to do.
 */
package com.picapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinovio.util.AsyncUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Host {

    private Host() {
    }

    /** Starts the backend, serving the build's own resource package as the update package. */
    public static Backend startBackend() throws IOException {
        Properties config = new Properties();
        try (InputStream in = Host.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return Backend.start(new File(config.getProperty("android_resource_apk")));
    }

    /** Runs the main looper and waits for AsyncUtil's executors until all are idle. */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncUtil.service;
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            // Lets a few frames pass too, so that lists lay out what they have been given.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AsyncUtil.singleService.submit(() -> { }).get(20, TimeUnit.SECONDS);
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
