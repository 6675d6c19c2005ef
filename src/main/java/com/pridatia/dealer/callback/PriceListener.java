/*
 * Callback that receives an int type together with an array of price strings.
 */
package com.pridatia.dealer.callback;

public interface PriceListener {
    void onCommit(int type, String[] prices);
}
