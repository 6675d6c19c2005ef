/*
 * An empty class whose instances carry only their type.
 */
package com.pridatia.dealer.event;

public class ProductDeleteEvent {
}
