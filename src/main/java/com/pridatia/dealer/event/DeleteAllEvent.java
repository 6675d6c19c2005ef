/*
 * Holds nothing; an instance stands only for its own class.
 */
package com.pridatia.dealer.event;

public class DeleteAllEvent {
}
