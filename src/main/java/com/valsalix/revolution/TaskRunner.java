package com.valsalix.revolution;

import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for running work on a background thread or on the main thread.
 */
@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnusedDeclaration", "unused"})
public abstract class TaskRunner {


    /**
     * Runs a task on a new single-thread executor
     *
     * runInBackground(this::doSomeUpdate);
     *
     * @param task the non-UI runnable
     */
    static void runInBackground(Runnable task) {
        // A new executor per call; shutdown lets the queued task finish and the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     * Runs a job in the background, waits up to four seconds for it, then posts a runnable to the main thread
     *
     * runAsync("job name", this::doSomeProcess, this::doSomeUpdate);
     *
     * @param jobLabel  a label used in the log output
     * @param job       a task to run (in a background thread)
     * @param onDone the operation (on the UI thread) run after the job finishes or times out
     */
    static void runAsync(String jobLabel, Callable<Boolean> job, Runnable onDone) {
        long start = System.currentTimeMillis();
        Random random = new Random();
        // Six-digit id, 100000 to 999999, only to pair the start and finish log lines.
        int jobId = random.nextInt(900000) + 100000;
        System.out.println(">> started: " + jobLabel + " [" + jobId + "]");

        // to terminate a thread that takes too long, use an Executor/Future pair
        // with timed Future.get(), and handle shutdown in the TimeoutException case
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> future = executor.submit(job);
        // The wait runs on its own thread, so the caller (often the main thread) goes on at once.
        runInBackground(() -> {
        try {
            // Waits for up to four seconds; the job's result is not used.
            future.get(4, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Interrupts the job on timeout or failure. onDone is still posted either way.
            executor.shutdownNow();
            System.out.println(">> runThenExecute (" + jobLabel + "): " + e.getLocalizedMessage());
        } finally {
            executor.shutdown();
        }
        // run the completion operation in the main thread
        runOnMainThread(onDone);
        long elapsed = System.currentTimeMillis() - start;
        System.out.println(">> finished: " + jobLabel + " [" + jobId + "] - " + elapsed + "ms ]");
        });
    }

    /**
     * Update the UI thread (very common on Android)
     *
     * @param job a lambda to perform the update
     */
    static void runOnMainThread(Runnable job) {
        try {
            // Exceptions are only logged, so the job may silently not run.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(job);
        } catch (Exception e) {
            System.out.println("useMainThread: " + e.getLocalizedMessage());
        }
    }

}
