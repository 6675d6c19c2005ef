package com.pridatia.dealer.event;

/**
 * The code WeChat's sign-in handed back.
 */
public class WxCodeEvent {
    private String code;

    public WxCodeEvent(String code) {
        this.code = code;
    }
}
