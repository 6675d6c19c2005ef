/*
 * Holds no state; its class is the only information an instance carries.
 */
package com.pridatia.dealer.event;

public class SetPriceInventoryEvent {
}
