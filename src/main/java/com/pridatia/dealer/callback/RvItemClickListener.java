/*
 * Callback that reports a clicked list item by its int position.
 */
package com.pridatia.dealer.callback;

public interface RvItemClickListener {
    void onItemClick(int position);
}
