/*
 * Carries a picked shipping company: the list row it came from, its display name and its code. All
 * values are fixed at construction.
 */
package com.pridatia.dealer.event;

/**
 * The shipping company picked: its row, name and code.
 */
public class SelectShipEvent {
    private int position;
    private String shipName;
    private String code;

    public SelectShipEvent(int position, String shipName, String code) {
        this.position = position;
        this.shipName = shipName;
        this.code = code;
    }

    public int getPosition() {
        return position;
    }

    public String getShipName() {
        return shipName;
    }

    public String getCode() {
        return code;
    }
}
