/*
 * Otto bus that always delivers events on the Android main thread, whatever thread post is called
 * from.
 */
package com.lantario.driverapp.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class AndroidBus extends Bus {
    public final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        // On the main thread the event is dispatched at once; from other threads it is queued to
        // the main looper and dispatched later, so post returns before subscribers run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainThread.post(() -> {
                AndroidBus.super.post(event);
            });
        }
    }
}
