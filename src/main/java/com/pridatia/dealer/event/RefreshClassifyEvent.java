/*
 * Has no members, so only the type of an instance matters.
 */
package com.pridatia.dealer.event;

public class RefreshClassifyEvent {
}
