/*
 * Dialog callback offering formatSort, widgetFormat and cancel, none taking arguments.
 */
package com.pridatia.dealer.callback;

public interface IGoodsFormatDialog {

    void formatSort();

    void widgetFormat();

    void cancel();
}
