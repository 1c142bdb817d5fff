/*
 * Debounces filtering: each performFiltering call cancels the pending message and posts a new one,
 * and the handler on the main looper runs the superclass filter only once no newer call has come
 * within the delay. The indicator is shown on every call and hidden again in onFilterComplete.
 */
package com.lantario.driverapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Waits until typing pauses before it filters, so each search reaches the server once, and shows
 * the loading indicator until the results arrive.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public static final int MESSAGE_TEXT_CHANGED = 100;
    /**
     * Milliseconds; typing at 0, 500 and 1000 ms filters once, at 1750 ms, with the last text.
     */
    public static final int AUTOCOMPLETE_DELAY = 750;

    public ProgressBar mLoadingIndicator;

    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Calls the superclass directly, because this class's own override would only post
            // another message and never filter.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Dropping the queued message first leaves only the latest text pending.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        // The key code rides in arg1 and the text in obj; handleMessage unpacks them in that form.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), AUTOCOMPLETE_DELAY);
    }

    @Override
    public void onFilterComplete(int count) {
        // Null until setLoadingIndicator is called, so the view also works without an indicator.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}
