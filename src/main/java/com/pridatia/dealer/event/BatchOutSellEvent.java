/*
 * An empty class: an instance carries nothing but its type.
 */
package com.pridatia.dealer.event;

public class BatchOutSellEvent {
}
