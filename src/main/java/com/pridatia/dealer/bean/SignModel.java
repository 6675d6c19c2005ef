package com.pridatia.dealer.bean;

/**
 * Today's sign-in: days in a row, points got, points for tomorrow.
 */
public class SignModel {
    private int days;
    private int num;
    private int tomorrow_num;

    public int getDays() {
        return days;
    }

    public int getNum() {
        return num;
    }

    public int getTomorrow_num() {
        return tomorrow_num;
    }
}
