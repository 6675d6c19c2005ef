/*
 * Stand-in for the bigkoo picker views (not served): a date picker and a three-column cascading
 * picker in a dialog; confirming hands the pick to the listener.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
