/*
 * Attaches a watcher that corrects price text after every edit.
 */
package com.pridatia.dealer.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Money input: at most two decimals, and a leading dot becomes "0.".
 */
public class Money {
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int dot = text.indexOf('.');
                if (dot == 0) {
                    // Turns ".5" into "0.5". The insert fires afterTextChanged again, and that
                    // second pass finds the dot at index 1 and leaves the text alone.
                    s.insert(0, "0");
                } else if (dot > 0 && text.length() - dot - 1 > 2) {
                    // Keeps two digits after the dot: in "1.2345" the dot is at index 1 and four
                    // digits follow, so index 4 to 6 is cut, leaving "1.23".
                    s.delete(dot + 3, text.length());
                }
            }
        });
    }
}
