/*
 * Wraps one private SharedPreferences file with typed getters and setters. Callers such as
 * ResultFragment and SequenceFragment key the values by a test's name, sometimes followed by a
 * suffix.
 */
package com.pt.prixapps.iqtest.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one SharedPreferences file. An unset string reads "" and an unset
 * integer 0.
 */
public class SessionManager {
    private static final String PREF_NAME = "IQTestSession";
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        // Every instance opened with the same name works on the same preferences, so values
        // written through one SessionManager can be read through another.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getIntegerValue(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntegerValue(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
