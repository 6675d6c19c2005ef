/*
 * Stand-in for the bigkoo picker views (not served): a date picker and a three-column cascading
 * picker in a dialog; confirming hands the pick to the listener.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<?> first;
    private List<? extends List<?>> second;
    private List<? extends List<? extends List<?>>> third;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * A null second or third list makes show throw here, while the library then shows fewer
     * columns.
     */
    public void setPicker(List first, List second, List third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    private static String[] labels(List<?> items) {
        String[] labels = new String[Math.max(1, items == null ? 0 : items.size())];
        labels[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return labels;
    }

    private static void fill(NumberPicker picker, List<?> items, int index) {
        String[] labels = labels(items);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(0, Math.min(index, labels.length - 1)));
    }

    public void show() {
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        final NumberPicker p1 = new NumberPicker(context), p2 = new NumberPicker(context), p3 = new NumberPicker(context);
        for (NumberPicker p : new NumberPicker[]{p1, p2, p3}) {
            p.setWrapSelectorWheel(false);
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(p1, first, builder.option1);
        fill(p2, second.get(p1.getValue()), builder.option2);
        fill(p3, third.get(p1.getValue()).get(p2.getValue()), builder.option3);
        p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p2, second.get(newVal), 0);
                fill(p3, third.get(newVal).get(0), 0);
            }
        });
        p2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p3, third.get(p1.getValue()).get(newVal), 0);
            }
        });
        new AlertDialog.Builder(context).setTitle(builder.title).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.listener.onOptionsSelect(p1.getValue(), p2.getValue(), p3.getValue(), p1);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int option1, option2, option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * This, setTextColorCenter and setContentTextSize are ignored here; the library applies
         * them to its wheels.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
