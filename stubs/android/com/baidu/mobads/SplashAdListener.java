/*
 * Stand-in (stubs/): Baidu's ad service isn't rebuilt; no splash ad ever reports back.
 */
package com.baidu.mobads;

public interface SplashAdListener {
}
