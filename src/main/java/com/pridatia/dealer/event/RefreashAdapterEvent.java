/*
 * No fields or methods; an instance conveys nothing beyond its class.
 */
package com.pridatia.dealer.event;

public class RefreashAdapterEvent {
}
