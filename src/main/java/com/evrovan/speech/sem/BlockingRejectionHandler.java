/*
 * Turns executor rejection into back-pressure: a task that finds the pool busy and its queue full
 * waits for queue space instead of being dropped.
 */
package com.evrovan.speech.sem;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class BlockingRejectionHandler implements RejectedExecutionHandler {

    final SemDispatcher dispatcher;

    BlockingRejectionHandler(SemDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        try {
            // put blocks the submitting thread until the queue has room; an interrupt during that
            // wait becomes a RejectedExecutionException.
            executor.getQueue().put(runnable);
        } catch (InterruptedException e) {
            throw new RejectedExecutionException("Unexpected InterruptedException", e);
        }
    }
}
