/*
 * Holds what is needed to ship one order: shipping_address with consignee, address and phone, and
 * base with order_sn, add_time and pay_time.
 */
package com.pridatia.dealer.bean;

/**
 * An order to ship: where to and when it was placed and paid.
 */
public class SendOutModel {
    private ShippingAddressBean shipping_address;
    private BaseBean base;

    public ShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    public BaseBean getBase() {
        return base;
    }

    /**
     * Has the same three fields as the ShippingAddressBean in OrderDetailModel but is a separate
     * type, so one cannot be used in place of the other.
     */
    public static class ShippingAddressBean {
        private String consignee;
        private String address;
        private String phone;

        public String getConsignee() {
            return consignee;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * Both times are strings, so ordering or comparing add_time and pay_time needs them parsed
     * first.
     */
    public static class BaseBean {
        private String order_sn;
        private String add_time;
        private String pay_time;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPay_time() {
            return pay_time;
        }
    }
}
