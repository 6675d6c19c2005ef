/*
 * Stand-in for pagerbottomtabstrip (not served): a bottom bar of tab items that switches the pages
 * of a ViewPager and follows it, with a message badge on each item.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The item stacks a 24 dp icon, with a 14 dp badge at its top end, over a title. initialize and
 * both color setters call setChecked with the current flag, so a change shows at once. Counts
 * above 99 read "99+", and zero or below hides the badge.
 */
public class NormalItemView extends BaseTabItem {
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;
    private int defaultDrawable;
    private int checkedDrawable;
    private int defaultColor = Color.GRAY;
    private int checkedColor = Color.BLACK;
    private boolean checked;

    public NormalItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float dp = context.getResources().getDisplayMetrics().density;
        FrameLayout iconBox = new FrameLayout(context);
        icon = new ImageView(context);
        iconBox.addView(icon, new FrameLayout.LayoutParams(Math.round(24 * dp), Math.round(24 * dp), Gravity.CENTER));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(9);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badge.setBackground(dot);
        badge.setVisibility(GONE);
        iconBox.addView(badge, new FrameLayout.LayoutParams(Math.round(14 * dp), Math.round(14 * dp), Gravity.TOP | Gravity.END));
        addView(iconBox, new LayoutParams(Math.round(36 * dp), Math.round(30 * dp)));
        title = new TextView(context);
        title.setTextSize(11);
        addView(title);
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String text) {
        defaultDrawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        title.setText(text);
        setChecked(checked);
    }

    public void setTextDefaultColor(int color) {
        defaultColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        checkedColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
        title.setTextColor(checked ? checkedColor : defaultColor);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        badge.setText("");
        badge.setVisibility(hasMessage ? VISIBLE : GONE);
    }

    @Override
    public void setMessageNumber(int number) {
        badge.setText(number > 99 ? "99+" : String.valueOf(number));
        badge.setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
