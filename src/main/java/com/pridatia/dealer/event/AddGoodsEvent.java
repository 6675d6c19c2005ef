/*
 * Wraps one list of Integer ids, set by the constructor or setter and returned as the same
 * reference.
 */
package com.pridatia.dealer.event;

import java.util.List;

public class AddGoodsEvent {
    private List<Integer> selClassId;

    public List<Integer> getSelClassId() {
        return selClassId;
    }

    public void setSelClassId(List<Integer> selClassId) {
        this.selClassId = selClassId;
    }

    public AddGoodsEvent(List<Integer> selClassId) {
        this.selClassId = selClassId;
    }
}
