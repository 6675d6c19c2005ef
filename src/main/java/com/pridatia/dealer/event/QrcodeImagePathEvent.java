package com.pridatia.dealer.event;

import java.io.File;

/**
 * The saved store QR picture, for sharing.
 */
public class QrcodeImagePathEvent {
    private File file;

    public QrcodeImagePathEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
