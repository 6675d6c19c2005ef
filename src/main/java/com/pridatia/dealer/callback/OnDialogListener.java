/*
 * Listener that receives either onCommit with a password string or a no-argument onCancel.
 */
package com.pridatia.dealer.callback;

public interface OnDialogListener {
    void onCommit(String password);
    void onCancel();
}
