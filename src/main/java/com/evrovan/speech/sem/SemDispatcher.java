/*
 * Runs submitted queries one at a time on a single background thread. submit wraps the text in a
 * SemTask that hands it to the shared runner. With one worker and a one-slot queue, a third
 * pending submission blocks its caller in BlockingRejectionHandler until the slot frees.
 */
package com.evrovan.speech.sem;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SemDispatcher {
    final RequestRunner runner;

    private final ExecutorService executor;

    public SemDispatcher(RequestRunner runner) {
        // Core and max size are both 1, so queued tasks never start extra threads; the rejection
        // handler is set before any submit can happen.
        this.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1));
        ((ThreadPoolExecutor) this.executor).setRejectedExecutionHandler(new BlockingRejectionHandler(this));

        this.runner = runner;
    }

    /**
     * Returns 0 when the task starts or is queued, and -1 after shutdown or when execute throws,
     * including an interrupted wait for queue space.
     */
    public int submit(ResultCallback callback, String text) {
        if (executor.isShutdown()) {
            return -1;
        }
        try {
            executor.execute(new SemTask(this, text, callback));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
