/*
 * Holds what one phone number belongs to, as a repair shop in repair and as a dealer in dealer.
 * Each part has is_exist, a logo, a name and a phone. The two parts are separate objects, so a
 * lookup can fill one, both or neither.
 */
package com.pridatia.dealer.bean;

/**
 * The members a phone number belongs to, as repair shop and as dealer.
 */
public class SearchTelModel {
    private RepairBean repair;
    private DealerBean dealer;

    public RepairBean getRepair() {
        return repair;
    }

    public DealerBean getDealer() {
        return dealer;
    }

    public static class RepairBean {
        /**
         * is_exist is an int rather than a boolean, and nothing here ties logo, repair_name or
         * phone to its value.
         */
        private int is_exist;
        private String logo;
        private String repair_name;
        private String phone;

        public int getIs_exist() {
            return is_exist;
        }

        public String getLogo() {
            return logo;
        }

        public String getRepair_name() {
            return repair_name;
        }

        public String getPhone() {
            return phone;
        }
    }

    public static class DealerBean {
        private int is_exist;
        private String logo;
        private String dealer_name;
        private String phone;

        public int getIs_exist() {
            return is_exist;
        }

        public String getLogo() {
            return logo;
        }

        public String getDealer_name() {
            return dealer_name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
