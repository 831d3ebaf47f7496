package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the analytics service's event logger, which no registry serves: it writes each
 * event to the log and sends nothing.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", event.toString());
    }
}
