/*
 * Models one order as seen by the shop. state carries status, order_sn and status_time, and
 * shipping carries shipping_code, shipping_name, shipping_order_sn and one trace entry.
 * shipping_address, buyer and order_money hold the address, the buyer's proposer and the totals.
 * order_goods has one row per item bought, and remarks and message are plain strings beside these
 * parts. Any nested part left unfilled is null, so each needs checking before it is read through.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * An order with its state, shipping, address, buyer, money and goods.
 */
public class OrderDetailModel {
    private String remarks;
    private StateBean state;
    private ShippingBean shipping;
    private ShippingAddressBean shipping_address;
    private String message;
    private BuyerBean buyer;
    private OrderMoneyBean order_money;
    private List<OrderGoodsBean> order_goods;

    public String getRemarks() {
        return remarks;
    }

    public StateBean getState() {
        return state;
    }

    public ShippingBean getShipping() {
        return shipping;
    }

    public ShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    public String getMessage() {
        return message;
    }

    public BuyerBean getBuyer() {
        return buyer;
    }

    public OrderMoneyBean getOrder_money() {
        return order_money;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    /**
     * status is a bare int code, and this class gives no names to its values.
     */
    public static class StateBean {
        private int status;
        private String order_sn;
        private String status_time;

        public int getStatus() {
            return status;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getStatus_time() {
            return status_time;
        }
    }

    public static class ShippingBean {
        private String shipping_code;
        /**
         * shipping_name is a list of strings rather than one name, so showing it means picking or
         * joining entries; an empty list gives no name.
         */
        private List<String> shipping_name;
        private String shipping_order_sn;
        /**
         * traces holds a single entry, not a list, with AcceptStation and AcceptTime both as text.
         */
        private TracesBean traces;

        public String getShipping_code() {
            return shipping_code;
        }

        public List<String> getShipping_name() {
            return shipping_name;
        }

        public String getShipping_order_sn() {
            return shipping_order_sn;
        }

        public TracesBean getTraces() {
            return traces;
        }

        public static class TracesBean {
            private String AcceptStation;
            private String AcceptTime;

            public String getAcceptStation() {
                return AcceptStation;
            }

            public String getAcceptTime() {
                return AcceptTime;
            }
        }
    }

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

    public static class BuyerBean {
        private String proposer;

        public String getProposer() {
            return proposer;
        }
    }

    /**
     * Every money value here is a string while product_num is an int. Totals must be parsed before
     * any arithmetic, and parsing fails on empty or non-numeric text.
     */
    public static class OrderMoneyBean {
        private int product_num;
        private String product_price;
        private String order_price_payment;
        private String freight;
        private String promote_money;
        private String coupon_money;

        public int getProduct_num() {
            return product_num;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getOrder_price_payment() {
            return order_price_payment;
        }

        public String getFreight() {
            return freight;
        }

        public String getPromote_money() {
            return promote_money;
        }

        public String getCoupon_money() {
            return coupon_money;
        }
    }

    /**
     * One bought line: item_names is text and product_num an int count. The two money fields are
     * strings, like those of OrderMoneyBean.
     */
    public static class OrderGoodsBean {
        private String product_image;
        private String product_name;
        private String item_names;
        private int product_num;
        private String product_discount_money;
        private String product_price;

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getItem_names() {
            return item_names;
        }

        public int getProduct_num() {
            return product_num;
        }

        public String getProduct_discount_money() {
            return product_discount_money;
        }

        public String getProduct_price() {
            return product_price;
        }
    }
}
