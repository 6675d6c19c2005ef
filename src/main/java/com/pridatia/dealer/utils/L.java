/*
 * Writes error and info log lines, all under one fixed tag.
 */
package com.pridatia.dealer.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class L {
    private static final String TAG = "dealer";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
