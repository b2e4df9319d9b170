package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The type Custom clip loading.
 */
public class CustomClipLoading extends FrameLayout {
    /**
     * ClipDrawable's full level; 10000 shows the whole drawable.
     */
    private static final int MAX_PROGRESS = 10000;
    private int mProgress = 0;
    private ClipDrawable mClipDrawable;
    private LoadingCompleteListener mListener;
    private volatile boolean running;
    private volatile Thread mWorker;

    /**
     * Instantiates a new Custom clip loading.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CustomClipLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The progress reveals the background given in the layout from the left.
        mClipDrawable = new ClipDrawable(getBackground() == null ? new ColorDrawable() : getBackground(), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        setBackground(mClipDrawable);
    }

    /**
     * Instantiates a new Custom clip loading.
     *
     * @param context the context
     */
    public CustomClipLoading(Context context) {
        this(context, null, 0);
    }

    /**
     * Instantiates a new Custom clip loading.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CustomClipLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stop.
     */
    public void stop() {
        // stop the progress
        mProgress = 0;
        // Ends the worker loop at its next check; the listener is not notified.
        running = false;
    }

    /**
     * Start.
     */
    public void start() {
        // restore pre set
        mProgress = 0;
        // Each start() spawns a new worker thread. Progress advances off the main thread and
        // reaches the drawable through the handler.
        Thread progressThread = new Thread(progressRunnable);
        mWorker = progressThread;
        running = true;
        progressThread.start();
    }

    /**
     * Stop complete.
     */
    public void stopComplete() {
        // Jumps to full so the running loop finishes on its next pass. Ignored when not running.
        if (running)
            mProgress = MAX_PROGRESS;
    }

    /**
     * Sets on loading complete listener.
     *
     * @param listener the listener
     */
    public void setOnLoadingCompleteListener(LoadingCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Bound to the looper of the thread that built the view, so setLevel runs there rather than on
     * the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x123:
                    // set the level of ClipDrawable
                    mClipDrawable.setLevel(mProgress);
                    break;
            }
        }
    };

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // if running and still the current worker
            while (running && mWorker == Thread.currentThread()) {
                // sendEmptyMessage
                handler.sendEmptyMessage(0x123);
                // Completion fires once progress passes 10000. onComplete is called on the worker
                // thread.
                if (mProgress > MAX_PROGRESS) {
                    // stop running
                    running = false;
                    // notify the listener
                    if (mListener != null) {
                        mListener.onComplete();
                    }
                }
                // 100 per step with an 18ms sleep: about 100 steps, roughly 1.8s from 0 to full.
                mProgress += 100;
                // stop a little
                try {
                    Thread.sleep(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * The interface Loading complete listener.
     */
    public interface LoadingCompleteListener {
        /**
         * On complete.
         */
        void onComplete();
    }

}
