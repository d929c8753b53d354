/*
 * Shared executors: a three-thread pool for parallel tasks, and one thread running tasks in
 * submission order.
 */
package com.brinovio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncUtil {
    public static final ExecutorService service = Executors.newFixedThreadPool(3);
    public static final ExecutorService singleService = Executors.newSingleThreadExecutor();
}
