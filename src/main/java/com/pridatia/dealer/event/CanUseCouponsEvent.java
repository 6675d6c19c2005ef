/*
 * Bundles a money string, an int position and a coupon id into one object. The constructor sets
 * all three, and each has its own getter and setter.
 */
package com.pridatia.dealer.event;

public class CanUseCouponsEvent {
    /**
     * Kept as a String, so any numeric parsing is up to whoever reads it.
     */
    private String money;
    private int pos;
    private int couponsId ;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(int couponsId) {
        this.couponsId = couponsId;
    }

    public CanUseCouponsEvent(String money, int pos, int couponsId) {
        this.money = money;
        this.pos = pos;
        this.couponsId = couponsId;
    }
}
