/*
 * Filters each edit of a text box, character by character, as it is made.
 */
package com.pridatia.dealer.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input rules for text boxes.
 */
public class EdittextUtil {
    /** Lets only letters, digits, Chinese and spaces into the box. */
    public static void NoSpecialChar(EditText editText) {
        // Replaces any filters already set on the box, such as a length limit.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // isLetterOrDigit counts Chinese characters as letters, which is how Chinese
                    // text gets through.
                    if (Character.isLetterOrDigit(c) || c == ' ') {
                        kept.append(c);
                    }
                }
                // Null accepts the edit unchanged; otherwise only the kept characters go in, so
                // pasting a#b inserts ab.
                return kept.length() == end - start ? null : kept;
            }
        }});
    }
}
