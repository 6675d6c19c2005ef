/*
 * Stand-in for com.zhy.autolayout (not served): sizes stay as the layouts give them, so
 * autoSize leaves the view as it is.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
