package com.galreria.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs tasks on a thread: 1 is the background worker, 2 the main thread.
 */
public class TaskRunner {

    private static Handler workerHandler;
    private static Handler mainHandler;

    private static synchronized Handler getHandler(int thread) {
        if (thread == 2) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
        // The worker thread starts on first use.
        if (workerHandler == null) {
            HandlerThread workerThread = new HandlerThread("TaskRunner");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }

    /** Runs work on the background worker, then done on the main thread. */
    public static void execute(Runnable work, Runnable done) {
        execute(1, work, done);
    }

    public static void execute(int thread, Runnable work, Runnable done) {
        execute(thread, work, done, 0);
    }

    /** Runs work on the thread after delay ms, then posts done to the main thread. */
    public static void execute(int thread, final Runnable work, final Runnable done, long delay) {
        getHandler(thread).postDelayed(new Runnable() {
            @Override
            public void run() {
                work.run();
                getHandler(2).post(done);
            }
        }, delay);
    }

    public static void post(int thread, Runnable r) {
        getHandler(thread).post(r);
    }

    public static void postDelayed(int thread, Runnable r, long delay) {
        getHandler(thread).postDelayed(r, delay);
    }

    /** Removes r from both threads. */
    public static void removeCallbacks(Runnable r) {
        getHandler(1).removeCallbacks(r);
        getHandler(2).removeCallbacks(r);
    }
}
