package com.pridatia.dealer.event;

/**
 * The shop's logo, for the sales screen.
 */
public class DealerImgEvent {
    private String imgUrl;

    public DealerImgEvent(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
