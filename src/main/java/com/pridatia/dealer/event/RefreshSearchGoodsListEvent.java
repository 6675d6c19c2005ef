/*
 * Declares nothing, so an instance is identified solely by its class.
 */
package com.pridatia.dealer.event;

public class RefreshSearchGoodsListEvent {
}
