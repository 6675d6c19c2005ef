/*
 * Stand-in for pagerbottomtabstrip (not served): a bottom bar of tab items that switches the pages
 * of a ViewPager and follows it, with a message badge on each item.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BaseTabItem extends LinearLayout {
    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    public abstract void setHasMessage(boolean hasMessage);

    public abstract void setMessageNumber(int number);
}
