/*
 * Keeps one process-wide cached thread pool that runs each runnable, reusing idle threads and
 * starting new ones when all are busy.
 */
package com.obsarex.jimsdk.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work off the main thread.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
