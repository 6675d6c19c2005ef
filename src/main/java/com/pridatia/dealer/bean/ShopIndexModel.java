/*
 * Holds the figures and state behind the shop dashboard: sales total, views, paid, dealt and
 * pending order counts, status and audit state, days left, and the share link with its QR code.
 * Every field is only read here and is filled reflectively.
 */
package com.pridatia.dealer.bean;

/**
 * The data of store.dealer_store_info: the shop dashboard.
 */
public class ShopIndexModel {
    private String logo;
    private String dealer_name;
    /**
     * The sales total arrives as text, not a number, so any arithmetic on it needs parsing first.
     */
    private String order_price_sum;
    private int view_count;
    private int order_pay_count;
    private String msg;
    private int order_deal_count;
    private int status;
    /**
     * When passed as auditStatus to DialogUtils.tryEndDialog, a value of 4 makes the confirm
     * button read 去订购; any other value gives 去认证.
     */
    private int audit_status;
    private int surplus_days;
    private int order_handle_count;
    private ShareInfoBean share_info;

    public String getLogo() {
        return logo;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public String getOrder_price_sum() {
        return order_price_sum;
    }

    public int getView_count() {
        return view_count;
    }

    public int getOrder_pay_count() {
        return order_pay_count;
    }

    public String getMsg() {
        return msg;
    }

    public int getOrder_deal_count() {
        return order_deal_count;
    }

    public int getStatus() {
        return status;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public int getSurplus_days() {
        return surplus_days;
    }

    public int getOrder_handle_count() {
        return order_handle_count;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public static class ShareInfoBean {
        private String shop_url;
        private String shop_qrcode;

        public String getShop_url() {
            return shop_url;
        }

        public String getShop_qrcode() {
            return shop_qrcode;
        }
    }
}
