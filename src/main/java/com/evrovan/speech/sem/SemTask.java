/*
 * Queued by SemDispatcher; on the worker thread it wraps the text in a new SemRequest and runs it
 * through the dispatcher's runner, so every callback happens on that thread.
 */
package com.evrovan.speech.sem;

class SemTask implements Runnable {
    final SemDispatcher dispatcher;
    private final String text;
    private final ResultCallback callback;

    SemTask(SemDispatcher dispatcher, String text, ResultCallback callback) {
        this.dispatcher = dispatcher;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public void run() {
        dispatcher.runner.execute(new SemRequest(text), callback);
    }
}
