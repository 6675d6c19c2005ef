/*
 * Holds shared request codes, flags and string constants, plus two lookups between agent level
 * codes and their display names. The two agentLevel methods are inverses of each other for codes 0
 * to 3.
 */
package com.pridatia.dealer.utils;

public class ConstantsUtils {

    /**
     * Request codes 10 to 14 are distinct from one another, so a result callback can tell which
     * request it answers.
     */
    public static final int CAMERA_REQUEST_CODE = 10;
    public static final int ALBUM_REQUEST_CODE = 11;
    public static final int READ_PHONE_STATUS_REQUEST_CODE = 12;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 13;
    public static final int LOCATION_REQUEST_CODE = 14;

    /**
     * Not final, so it is a global switch that any code can change at runtime.
     */
    public static boolean ISDEBUG = false;//是否是调试环境

    /**
     * These ints are public and not final, so callers can reassign them; their values 1 to 7 are
     * distinct from one another.
     */
    public static int PICK_PHOTO_FROM_ALBUM = 1;
    public static int PICK_PHOTO_FROM_CAMERA = 2;

    public static int GOODS_CATEGORY = 3;
    public static int GOODS_CATEGORY_SECOND = 4;

    public static int AUTH = 5;
    public static int CORE = 6;
    public static int ENV = 7;


    /**
     * Most of these strings hold their own name in lower case.
     */
    public static String NEWS_ID = "news_id";
    public static String IS_SIGN = "is_sign";
    public static String IS_ORDER_NEWS = "is_order_news";
    public static String CHANGE_TYPE = "change_type";
    public static String TOP_UP = "top_up";
    public static String PAY_RESULT = "pay_result";
    public static String PAY_TYPE = "pay_type";
    public static String IS_SCAN = "is_scan";
    public static String AUTH_HOST_URL = "auth_host_url";
    public static String CORE_HOST_URL = "core_host_url";
    public static String EVN_HOST_URL = "evn_host_url";
    public static String AUTH_URL = "auth_url";
    public static String CORE_URL = "core_url";
    public static String EVN_URL = "evn_url";
    public static String CHECK_STATUS = "check_status";//经销商认证状态
    public static String FAIL_MSG = "fail_msg";
    public static String ABOUT_DATA_URL = "about_data_url";
    public static String CREATE_ID = "create_id";//订单的创建者id
    public static String CREATE_OBJ_NAME = "create_obj_name";//订单的创建者name
    public static String CREATE_LOGO = "create_logo";//订单的创建者logo
    public static String CREATE_PHONE = "create_phone";//订单的创建者phone
    public static String EDITOR_PRODUCT = "editor_product";//编辑的商品
    public static String SALE_PRODUCT_INFO = "sale_product_info";
    public static String ORDER_DETAIL_ID = "order_detail_id";//订单详情Id
    public static String TRANSACTION_DETAIL_TYPE = "transaction_detail_type";//交易详情的类型
    public static String TRANSACTION_DETAIL_DATA = "transaction_detail_data";//交易详情的数据
    public static String SELECT_SHIP_POSITION = "select_ship_position";
    public static String PAY_MONEY = "pay_money";
    public static String CAN_USE_COUPONS = "can_use_coupons";
    public static String DEALER_ID = "dealer_id";
    public static String MEMBER_ID = "member_id";
    public static String PAY2TOPUP = "";
    public static String REAUTHEN = "reauthen";
    public static String ACTIVITY_URL = "activity_url";//活动url



    /***
     * 商家级别
     *
     * @param type 0-省级 1-市级 2-区/县级 3-厂商
     * @return 商家级别
     */
    public static String agentLevel(int type) {
        // Codes outside 0 to 3 fall through the switch and return an empty string; for example,
        // agentLevel(2) gives the district/county name and agentLevel(7) gives an empty string.
        String level = "";
        switch (type) {
            case 0:
                level = "省级";
                break;
            case 1:
                level = "市级";
                break;
            case 2:
                level = "区/县级";
                break;
            case 3:
                level = "厂商";
                break;
        }
        return level;
    }

    /***
     * 商家级别
     *
     * @param level 省级 市级 区/县级 厂商
     * @return 0-省级 1-市级 2-区/县级 3-厂商
     */
    public static int agentLevel(String level) {
        // Unknown names keep the starting value 0, so they map to the same code as the provincial
        // level; a null name throws when the switch reads it. For example, the manufacturer name
        // gives 3 and an unlisted name gives 0.
        int type = 0;
        switch (level) {
            case "省级":
                type = 0;
                break;
            case "市级":
                type = 1;
                break;
            case "区/县级":
                type = 2;
                break;
            case "厂商":
                type = 3;
                break;
        }
        return type;
    }
    /**
     * Payment type codes 10 to 12 are distinct from one another.
     */
    public static final int PAY_TYPE_REMAIN = 10;
    public static final int PAY_TYPE_WX = 11;
    public static final int PAY_TYPE_ALIPAY = 12;
}
