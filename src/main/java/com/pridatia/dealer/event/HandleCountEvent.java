package com.pridatia.dealer.event;

/**
 * How many orders wait to be handled.
 */
public class HandleCountEvent {
    private int count;

    public HandleCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
