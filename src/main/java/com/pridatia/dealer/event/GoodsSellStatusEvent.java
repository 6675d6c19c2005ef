/*
 * Carries a single int sell status, fixed at construction and changeable later through its setter.
 */
package com.pridatia.dealer.event;

public class GoodsSellStatusEvent {
    private int sellStatus;

    public int getSellStatus() {
        return sellStatus;
    }

    public void setSellStatus(int sellStatus) {
        this.sellStatus = sellStatus;
    }

    public GoodsSellStatusEvent(int sellStatus) {
        this.sellStatus = sellStatus;
    }
}
