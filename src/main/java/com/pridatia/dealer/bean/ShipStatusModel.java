/*
 * Pairs a shipment's carrier detail with its list of tracking steps, keeping names, numbers and
 * times as plain strings. Nothing in this code sets the fields, so they stay null until filled
 * reflectively by name, as a JSON converter does.
 */
package com.pridatia.dealer.bean;

import java.util.List;

/**
 * Where a shipped order is: the carrier and its tracking steps.
 */
public class ShipStatusModel {
    private DetailBean detail;
    /**
     * Null rather than an empty list when no traces were supplied, so check it before iterating.
     */
    private List<TracesBean> traces;

    public DetailBean getDetail() {
        return detail;
    }

    public List<TracesBean> getTraces() {
        return traces;
    }

    public static class DetailBean {
        private String shipping_name;
        private String shipping_order_sn;
        private String shipping_time;

        public String getShipping_name() {
            return shipping_name;
        }

        public String getShipping_order_sn() {
            return shipping_order_sn;
        }

        public String getShipping_time() {
            return shipping_time;
        }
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
