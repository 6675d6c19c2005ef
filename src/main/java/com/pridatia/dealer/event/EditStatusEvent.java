package com.pridatia.dealer.event;

/**
 * Batch editing of the goods list starts or ends.
 */
public class EditStatusEvent {
    private boolean edit;

    public EditStatusEvent(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }
}
