/*
 * Wraps the app version check result in version_info, which carries the version code, download
 * address, release notes and a force flag.
 */
package com.pridatia.dealer.bean;

/**
 * The data of common.get_app_version_info: the newest version, or none.
 */
public class UpdateVerModel {
    private VersionInfoBean version_info;

    public VersionInfoBean getVersion_info() {
        return version_info;
    }

    public static class VersionInfoBean {
        /**
         * An int, the same type that AppVersonUtils.getVersionCode returns, so the two can be
         * compared directly.
         */
        private int version_code;
        private String version_url;
        private String content;
        private int force_status;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_url() {
            return version_url;
        }

        public String getContent() {
            return content;
        }

        public int getForce_status() {
            return force_status;
        }
    }
}
