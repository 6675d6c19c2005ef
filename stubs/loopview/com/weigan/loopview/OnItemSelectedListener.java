/*
 * Stand-in for weigan LoopView (not served): a wheel of text items; a fling or drag moves it and
 * the item that stops in the middle is reported to the listener.
 */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
