/*
 * Stand-in for pagerbottomtabstrip (not served): a bottom bar of tab items that switches the pages
 * of a ViewPager and follows it, with a message badge on each item.
 */
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
