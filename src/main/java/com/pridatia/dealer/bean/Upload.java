package com.pridatia.dealer.bean;

/**
 * An uploaded picture: its path on the server and its full address.
 */
public class Upload {
    private String path;
    private String host_path;

    public String getPath() {
        return path;
    }

    public String getHost_path() {
        return host_path;
    }
}
