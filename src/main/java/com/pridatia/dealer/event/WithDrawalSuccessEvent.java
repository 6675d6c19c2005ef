/*
 * An empty class; an instance carries only its type and no data.
 */
package com.pridatia.dealer.event;

public class WithDrawalSuccessEvent {
}
