/*
 * Returns the screen's width and height in pixels from the application context's display metrics,
 * which follow the current orientation.
 */
package com.pridatia.dealer.utils;

import com.pridatia.dealer.App;

/**
 * The screen's size in pixels.
 */
public class DeviceUtil {
    public static int getScreenWidth() {
        return App.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }
}
