/*
 * Declares no members, so the type alone is the information an instance gives.
 */
package com.pridatia.dealer.event;

public class ChangeGroupEvent {
}
