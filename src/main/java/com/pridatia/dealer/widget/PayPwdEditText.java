/*
 * A numeric password field built from a row of text boxes with a transparent EditText laid over
 * it. The EditText takes the taps and keystrokes, and its watcher shows a dot in each box for each
 * typed digit. It reports the full password once the length is reached. initStyle must run before
 * use, since it creates every child. Until then, getPwdText returns "".
 */
package com.pridatia.dealer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of boxes for a numeric password: a hidden text box takes the digits and each box shows a
 * dot for one of them.
 */
public class PayPwdEditText extends RelativeLayout {

    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    private EditText editText;
    private TextView[] cells = new TextView[0];
    private OnTextFinishListener listener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initStyle(int bgDrawableRes, final int pwdLength, float splitLineWidth, int splitLineColorRes, int pwdColorRes, int pwdTextSize) {
        // Clears what any earlier initStyle call built, so the style can be applied again.
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.setBackgroundResource(bgDrawableRes);
        cells = new TextView[pwdLength];
        for (int i = 0; i < pwdLength; i++) {
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(splitLineColorRes));
                // Puts a divider before every box but the first, pwdLength − 1 in all, each at
                // least 1 px wide.
                row.addView(line, new LinearLayout.LayoutParams(Math.max(1, (int) splitLineWidth), LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(getResources().getColor(pwdColorRes));
            cell.setTextSize(pwdTextSize);
            cells[i] = cell;
            // Zero width with weight 1 splits the row evenly. Both the boxes and the two layers
            // use a fixed height of 120 px.
            row.addView(cell, new LinearLayout.LayoutParams(0, 120, 1));
        }
        editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at pwdLength, so the text never has more characters than
        // there are boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        // Hides the real text and cursor while the EditText stays on top, so it still gets focus
        // and keyboard input.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < cells.length; i++) {
                    // Box i shows a dot only when at least i + 1 digits are typed.
                    cells[i].setText(i < s.length() ? "●" : "");
                }
                // Fires every time the text reaches full length, so deleting a digit and typing it
                // again calls onFinish again.
                if (s.length() == pwdLength && listener != null) {
                    listener.onFinish(s.toString());
                }
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 120));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, 120));
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public String getPwdText() {
        // "" before initStyle has created the EditText.
        return editText == null ? "" : editText.getText().toString();
    }
}
