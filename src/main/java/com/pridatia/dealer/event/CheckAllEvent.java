package com.pridatia.dealer.event;

/**
 * Select all goods on or off.
 */
public class CheckAllEvent {
    private boolean checkAll;

    public CheckAllEvent(boolean checkAll) {
        this.checkAll = checkAll;
    }

    public boolean isCheckAll() {
        return checkAll;
    }
}
