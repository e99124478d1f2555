package com.braranor.fastercharging;

import android.content.Context;
import android.util.Log;

/**
 * Default handler of uncaught exceptions, installed by MainActivity.onCreate. It logs the
 * exception under the package name, then hands it on to the handler that was in place before, so a
 * crash still ends the way it would have.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final String tag;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UnCaughtException(Context context) {
        this.tag = context.getPackageName();
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(tag, "Uncaught exception in thread " + thread.getName(), ex);
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, ex);
    }
}
