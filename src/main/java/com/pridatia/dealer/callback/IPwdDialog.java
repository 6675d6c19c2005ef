/*
 * Dialog callback: cancel carries no data, while commit passes the entered password string.
 */
package com.pridatia.dealer.callback;

public interface IPwdDialog {

    void cancel();

    void commit(String password);
}
