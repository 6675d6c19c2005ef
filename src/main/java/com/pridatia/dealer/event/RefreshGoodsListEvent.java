/*
 * Empty class: an instance holds no data, only its type.
 */
package com.pridatia.dealer.event;

public class RefreshGoodsListEvent {
}
