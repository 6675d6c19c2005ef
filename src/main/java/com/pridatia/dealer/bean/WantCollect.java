/*
 * Wraps the shop's receive-payment QR data: the shop name and the QR picture reference, both
 * strings nested under qr_code_img.
 */
package com.pridatia.dealer.bean;

/**
 * The receive-payment QR code of the shop.
 */
public class WantCollect {
    private QrCodeImgBean qr_code_img;

    public QrCodeImgBean getQr_code_img() {
        return qr_code_img;
    }

    public static class QrCodeImgBean {
        private String shop_name;
        private String gathering_qr_code;

        public String getShop_name() {
            return shop_name;
        }

        public String getGathering_qr_code() {
            return gathering_qr_code;
        }
    }
}
