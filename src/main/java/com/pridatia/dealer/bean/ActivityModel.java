/*
 * Holds three parts of one response, and only getters exist. Values must therefore be filled by
 * something that writes private fields directly, such as a JSON parser, and field names follow the
 * response keys.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * The data of activity.get_activity_num: the gift activity, coupons given, and the launch pop-up.
 */
public class ActivityModel {
    private ActivityShowBean activity_show;
    private List<CouponListBean> coupon_list;
    private ScreenShowBean screen_show;

    public ActivityShowBean getActivity_show() {
        return activity_show;
    }

    public List<CouponListBean> getCoupon_list() {
        return coupon_list;
    }

    public ScreenShowBean getScreen_show() {
        return screen_show;
    }

    /**
     * Holds only the URL of the gift activity page.
     */
    public static class ActivityShowBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Amounts and use times are kept as strings just as received, so callers parse or format them.
     */
    public static class CouponListBean {
        private String money;
        private String min_money;
        private String start_use_time;
        private String end_use_time;

        public String getMoney() {
            return money;
        }

        public String getMin_money() {
            return min_money;
        }

        public String getStart_use_time() {
            return start_use_time;
        }

        public String getEnd_use_time() {
            return end_use_time;
        }
    }

    /**
     * Holds the pop-up's images string and the url it links to.
     */
    public static class ScreenShowBean {
        private String images;
        private String url;

        public String getImages() {
            return images;
        }

        public String getUrl() {
            return url;
        }
    }
}
