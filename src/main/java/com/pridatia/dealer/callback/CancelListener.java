/*
 * Single-method callback, invoked with no arguments, to report a cancellation.
 */
package com.pridatia.dealer.callback;

public interface CancelListener {
    void onCancel();
}
