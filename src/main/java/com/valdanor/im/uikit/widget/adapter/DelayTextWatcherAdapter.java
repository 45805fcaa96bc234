/*
 * Debounces an EditText's text changes: each change cancels the pending notification and schedules
 * it again, so the listener gets only the latest text once input has been quiet for the delay.
 * Posts go to a Handler on the main looper, so the listener runs on the main thread.
 */
package com.valdanor.im.uikit.widget.adapter;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

/**
 * 延迟通知的TextWatcher
 */
public class DelayTextWatcherAdapter extends TextWatcherAdapter {

    private static final long DEFAULT_DELAY_TIME = 100L;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long delayTime;

    public DelayTextWatcherAdapter(EditText view, TextWatcherListener listener) {
        this(view, listener, DEFAULT_DELAY_TIME);
    }

    public DelayTextWatcherAdapter(EditText view, TextWatcherListener listener, long delayTime) {
        super(view, listener);
        this.delayTime = delayTime;
    }

    private NotifyChangedTask notifyChangedTask;

    /**
     * One task object is reused, and removing it before posting again keeps at most one pending
     * run. With a 100 ms delay, changes at 0, 50 and 120 ms give one call at about 220 ms carrying
     * the 120 ms text.
     */
    private void delayNotifyChanged(EditText v, String text, TextWatcherListener l) {
        if (notifyChangedTask != null) {
            mHandler.removeCallbacks(notifyChangedTask);
            notifyChangedTask.setData(v, text, l);
        } else {
            notifyChangedTask = new NotifyChangedTask(v, text, l);
        }
        mHandler.postDelayed(notifyChangedTask, delayTime);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is copied to a String at this point, so the delayed call reports the content as
        // it was at this change.
        delayNotifyChanged(view, s.toString(), listener);
    }

    public static class NotifyChangedTask implements Runnable {

        private EditText view;
        private String text;
        private TextWatcherListener listener;

        public NotifyChangedTask(EditText view, String text, TextWatcherListener listener) {
            this.setData(view, text, listener);
        }

        /**
         * If no listener was given, the run does nothing.
         */
        @Override
        public void run() {
            if (listener != null) {
                listener.onTextChanged(view, text);
            }
        }

        public void setData(EditText view, String text, TextWatcherListener listener) {
            this.view = view;
            this.text = text;
            this.listener = listener;
        }
    }
}
