/*
 * Groups one payment's data into a single object: a pay-type string, an amount as a double, an
 * order id and a scan flag. The constructor sets all four, and each can be read and replaced on
 * its own.
 */
package com.pridatia.dealer.event;

public class PaymentTypeEvent {
    private String payType;
    private double payMoney;
    private int orderId;
    /**
     * Read through isScan() and written through setScan(boolean), the bean naming form for a
     * boolean property.
     */
    private boolean isScan;

    public PaymentTypeEvent(String payType, double payMoney, int orderId, boolean isScan) {
        this.payType = payType;
        this.payMoney = payMoney;
        this.orderId = orderId;
        this.isScan = isScan;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }
}
