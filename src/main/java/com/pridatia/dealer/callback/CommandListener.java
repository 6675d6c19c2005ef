/*
 * Single-method callback with no arguments, run when its command fires.
 */
package com.pridatia.dealer.callback;

public interface CommandListener {
    void onCommand();
}
