/*
 * Lazily creates one shared holder of two executors: a fixed pool of four threads for network work
 * and a single thread that runs file tasks one at a time in submission order. getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.zensaza.haolai.Thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService netThreadPool = Executors.newFixedThreadPool(4);
    private final ExecutorService fileThreadPool = Executors.newSingleThreadExecutor();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public ExecutorService getNetThreadPool() {
        return netThreadPool;
    }

    public ExecutorService getFileThreadPool() {
        return fileThreadPool;
    }
}
