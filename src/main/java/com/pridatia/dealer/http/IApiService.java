/*
 * Declares the Retrofit endpoint table for the dealer backend. Every call returns an RxJava 1
 * Observable, and Retrofit turns it into an HTTP request when it is subscribed. Relative paths
 * follow a "module.action" pattern, some ending in "@dealer" or "@shop", and are resolved against
 * BASE_URL, whose host ConstantsUtils.ISDEBUG chooses. Nearly every call carries its whole payload
 * as one string in the "data" query parameter, even on POST; list calls add an int "page", and the
 * two upload calls send a MultipartBody instead. Several paths are declared twice, once returning
 * the raw ResponseBody and once a typed Result, so a caller chooses how the reply is parsed by
 * choosing the method.
 */
package com.pridatia.dealer.http;

import com.pridatia.dealer.bean.CanUseCounponsModel;
import com.pridatia.dealer.bean.LayoutData;
import com.pridatia.dealer.bean.NewsDetailModel;
import com.pridatia.dealer.bean.ProductInfoModel;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.ShopIndexModel;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.bean.WithDrawal;
import com.pridatia.dealer.utils.ConstantsUtils;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Only method signatures and string constants live here; Retrofit builds the implementation at
 * runtime, and interface fields are implicitly public static final, so they are read as
 * IApiService.BASE_URL without an instance.
 */
public interface IApiService {
    /**
     * An absolute WeChat OAuth URL rather than a path relative to BASE_URL; APPID, SECRET and CODE
     * are literal placeholder words, so a caller has to substitute them before the string can be
     * used as a request.
     */
    String GET_WX_ACCESSTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * Same placeholder approach as GET_WX_ACCESSTOKEN, here with APPID, params1 and params2
     * sitting in the appid, grant_type and refresh_token positions.
     */
    String REFRESH_WX_ACCESSTOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=params1&refresh_token=params2";
    /**
     * ACCESS_TOKEN and OPENID are literal placeholders in the query string and are sent exactly as
     * written unless the caller replaces them.
     */
    String VERIFY_WX_ACCESSTOKEN = "https://api.weixin.qq.com/sns/auth?access_token=ACCESS_TOKEN&openid=OPENID";

    /*服务器地址*/
    String BASE_URL = ConstantsUtils.ISDEBUG ? "http://sb.dealer-api.example/interface2/" : "http://pd.dealer-api.example/interface2/";
    /**
     * The same host root without the "interface2/" API segment, so site pages such as
     * WHAT_BEAN_URL are built on it rather than on the API prefix; ISDEBUG picks the host exactly
     * as for BASE_URL.
     */
    String BASE_IMG_URL = ConstantsUtils.ISDEBUG ? "http://sb.dealer-api.example/" : "http://pd.dealer-api.example/";
    /**
     * Ends with "?" so a caller can append query parameters directly; the host follows the same
     * ISDEBUG switch as BASE_URL.
     */
    String HOST_WEB_LOGIN = ConstantsUtils.ISDEBUG ? "http://sb.dealer-api.example/dealer/login/app_webview_login_new.html?" : "http://pd.dealer-api.example/dealer/login/app_webview_login_new.html?";

    /**
     * Built once when the interface is initialised, so it always points at whichever host ISDEBUG
     * selected; with ISDEBUG false it starts with the pd host root.
     */
    String WHAT_BEAN_URL = BASE_IMG_URL + "home/base/app_article_info/flags/what_is_modou.html";

    ///////////////////////////////////////////公共/////////////////////////////////////////////////

    //发送验证码
    @POST("common.send_note")
    Observable<ResponseBody> sendNote(@Query("data") String data);

    //验证码验证
    @POST("common.check_note_code")
    Observable<ResponseBody> checkCode(@Query("data") String data);

    //检测版本
    @POST("common.get_app_version_info")
    Observable<ResponseBody> getAppVersionInfo(@Query("data") String data);

    //提现手续费接口
    @POST("common.get_withdraw_poundage")
    Observable<ResponseBody> withdrawPoundage(@Query("data") String data);

    //获取名片
    @POST("common.get_card")
    Observable<ResponseBody> getCard(@Query("data") String data);

    //生成二维码
    @POST("qrCode.creation_qr_code")
    Observable<ResponseBody> creationrQrcode(@Query("data") String data);

    //获取会员服务协议
    @POST("common.get_member_service_contract")
    Observable<ResponseBody> getMemberServiceContract(@Query("data") String data);

    //////////////////////////////////////////////登录//////////////////////////////////////////////

    //登录
    @POST("login.login")
    Observable<ResponseBody> login(@Query("data") String data);

    //登录
    @POST("login.login")
    Observable<Result<String>> getToken(@Query("data") String data);

    //注册
    @POST("login.register")
    Observable<ResponseBody> regist(@Query("data") String data);

    //验证手机号是否存在
    @POST("login.check_phone")
    Observable<ResponseBody> checkPhone(@Query("data") String data);

    //验证手机号是否已绑定
    @POST("login.check_phone_is_band")
    Observable<ResponseBody> checkIsBand(@Query("data") String data);

    //忘记密码
    @POST("login.retrieve_password")
    Observable<ResponseBody> forgetPwd(@Query("data") String data);

    /**
     * LoggerInterceptor.refreshToken calls this through RetrofitRequest.getService(), sending
     * encrypted phone and password, device id, member_type 2 and login_scene "android" in the data
     * JSON; because the path contains "login", that interceptor never tries to refresh-and-retry
     * this request itself.
     */
    @POST("login.freshen")
    Observable<ResponseBody> tokenRefresh(@Query("data") String data);

    //微信登录
    @POST("login.wx_login")
    Observable<ResponseBody> wxLogin(@Query("data") String data);
    //微信登录
    @POST("login.wx_login")
    Observable<Result<String>> wxLoginToken(@Query("data") String data);

    //webview登录
    @POST("login.app_webview_login_log")
    Observable<ResponseBody> webViewLogin(@Query("data") String data);

    ////////////////////////////////////////////订单/////////////////////////////////////////////////

    //首页订单列表
    @POST("OrderManage.index@dealer")
    Observable<ResponseBody> orderIndex(@Query("page") int page, @Query("data") String data);

    //获取订单数量
    @POST("OrderManage.orderStatus@dealer")
    Observable<ResponseBody> orderStatus(@Query("data") String data);

    //批量发货
    @POST("OrderManage.doSendOut@dealer")
    Observable<ResponseBody> doSendOut(@Query("data") String data);

    //发货
    @POST("OrderManage.sendOut@dealer")
    Observable<ResponseBody> sendOut(@Query("data") String data);

    //保存订单备注
    @POST("OrderManage.saveRemarks@dealer")
    Observable<ResponseBody> saveRemarks(@Query("data") String data);

    //编辑地址
    @POST("address.address_save_info")
    Observable<Result> getAddress(@Query("data") String data);

    //获取订单详情
    @POST("OrderManage.detail@dealer")
    Observable<ResponseBody> orderDetail(@Query("data") String data);

    //添加商品
    @POST("pushOrder.dealer_add_product@dealer")
    Observable<Result<ProductInfoModel>> addProduct(@Query("data") String data);

    //单号确认
    @POST("deal.dealer_phone_so_deal@dealer")
    Observable<ResponseBody> searchTel(@Query("data") String data);

    //创建单号
    @POST("deal.dealer_phone_so_deal_create@dealer")
    Observable<ResponseBody> createDeal(@Query("data") String data);

    //发布商品
    @POST("deal.dealer_deal_push@dealer")
    Observable<ResponseBody> pushSaleProduct(@Query("data") String data);

    //发布商品服务
    @POST("deal.dealer_order_product_server_deal_add@dealer")
    Observable<ResponseBody> addProductService(@Query("data") String data);

    //我的采购 接口
    @POST("deal.server_deal_goods_pay@dealer")
    Observable<ResponseBody> myProcurementDetail(@Query("data") String data);

    //我的销售 接口
    @POST("deal.server_deal_goods@dealer")
    Observable<ResponseBody> mySaleDetail(@Query("data") String data);

    //下架商品 接口
    @POST("deal.dealer_deal_push_history@dealer")
    Observable<ResponseBody> historBuyer(@Query("page") int page, @Query("data") String data);

    //预约单列表
    @POST("deal.dealer_order_server_list_deal@dealer")
    Observable<ResponseBody> orderServerList(@Query("page") int page, @Query("data") String data);

    //取消发布
    @POST("deal.dealer_order_product_server_deal_delete@dealer")
    Observable<ResponseBody> deleteSaleProduct(@Query("data") String data);

    //修改价格
    @POST("deal.dealer_order_product_server_deal_update@dealer")
    Observable<ResponseBody> updateSaleProduct(@Query("data") String data);

    //获取报单详情
    @POST("deal.dealer_deal_info@dealer")
    Observable<ResponseBody> productInfo(@Query("data") String data);

    //获取我的banner和shop_id
    @POST("Index.index@shop")
    Observable<Result<LayoutData>> layout(@Query("data") String data);

    //获取店铺详情信息
    @POST("Index.content@shop")
    Observable<ResponseBody> content(@Query("data") String data);

    /**
     * Paged like the other list calls: page is its own query parameter next to data, not a field
     * inside the data JSON.
     */
    @POST("Index.get_last_info@shop")
    Observable<ResponseBody> getLastInfo(@Query("page") int page, @Query("data") String data);

    //顶部搜索
    @POST("Search.shop@shop")
    Observable<ResponseBody> searchShop();

    //顶部搜索
    @GET("Search.shop_result@shop")
    Observable<ResponseBody> searchShopResult(@Query("page") int page, @Query("data") String data);

    /**
     * Declares no parameters, so the POST goes out with neither page nor data; its result
     * counterpart below is declared as a GET.
     */
    @POST("Search.product@shop")
    Observable<ResponseBody> searchProduct();

    @GET("Search.product_result@shop")
    Observable<ResponseBody> searchProductResult(@Query("page") int page, @Query("data") String data);


    //商品

    //获取类目
    @POST("Category.index@dealer")
    Observable<ResponseBody> categoryIndex();

    //保存商品
    @POST("Goods.save@dealer")
    Observable<ResponseBody> addGoods(@Query("data") String data);

    //添加商品分类
    @POST("goods.saveClassify@dealer")
    Observable<ResponseBody> saveClassify(@Query("data") String data);

    //商品分类排序
    @POST("Goods.saveClassifySort@dealer")
    Observable<ResponseBody> saveClassifySort(@Query("data") String data);

    //商品排序
    @POST("Goods.saveGoodsSort@dealer")
    Observable<ResponseBody> saveGoodsSort(@Query("data") String data);

    //获取商品分类列表
    @POST("Goods.getClassify@dealer")
    Observable<ResponseBody> getGoodsCategory(@Query("data") String data);

    //商品列表
    @POST("Goods.index@dealer")
    Observable<ResponseBody> goodsList(@Query("page") int page, @Query("data") String data);

    //加载商品详情
    @POST("Goods.detail@dealer")
    Observable<ResponseBody> goodsDetail(@Query("data") String data);

    //批量设置商品分类
    @POST("Goods.batchSetClass@dealer")
    Observable<ResponseBody> batchSetClass(@Query("data") String data);

    //批量设置商品销售状态
    @POST("Goods.batchSetSale@dealer")
    Observable<ResponseBody> batchSetSale(@Query("data") String data);

    //批量删除商品
    @POST("Goods.batchDelete@dealer")
    Observable<ResponseBody> batchDelete(@Query("data") String data);

    //批量删除商品分类
    @POST("Goods.batchDelClass@dealer")
    Observable<ResponseBody> batchDelClass(@Query("data") String data);

    //商品规格

    //添加商品规格
    @POST("category.saveSpecItem@dealer")
    Observable<ResponseBody> saveSpecItem(@Query("data") String data);

    //获取所有自定义规格列表
    @POST("category.specIndex@dealer")
    Observable<ResponseBody> specIndex(@Query("data") String data);

    //保存或创建自定义规格
    @POST("category.specSave@dealer")
    Observable<ResponseBody> specSave(@Query("data") String data);

    //删除一个自定义规格成员
    @POST("category.delSpecVal@dealer")
    Observable<ResponseBody> delSpecVal(@Query("data") String data);
///////////////////////////////////////////店铺设置//////////////////////////////////////////////////

    //获取认证信息
    @POST("apply.authentication@dealer")
    Observable<ResponseBody> storeCertification(@Query("data") String data);

    //认证
    @POST("apply.re_authentication@dealer")
    Observable<ResponseBody> reAuthen(@Query("data") String data);

    //认证信息
    @POST("Certification.certification_info")
    Observable<ResponseBody> certificationInfo(@Query("data") String data);

    //充钻石
    @POST("recharge.creation_recharge_order")
    Observable<ResponseBody> createTopUp(@Query("data") String data);

    //信用分
    @POST("apply.redit@dealer")
    Observable<ResponseBody> reditStore(@Query("data") String data);

    //创建信用购单
    @POST("apply.creation_order@dealer")
    Observable<ResponseBody> createSubs(@Query("data") String data);

    //建店
    @POST("apply.dealer_create@dealer")
    Observable<ResponseBody> createStore(@Query("data") String data);

    //商户中心
    @POST("store.dealer_store_index@dealer")
    Observable<ResponseBody> storeIndex(@Query("data") String data);

    //修改商户信息
    @POST("store.dealer_info_change@dealer")
    Observable<ResponseBody> storeIndexChange(@Query("data") String data);

    //获取服务信息
    @POST("store.get_service_info@dealer")
    Observable<ResponseBody> serviceInfo(@Query("data") String data);

    //店铺首页顶部信息
    @POST("store.dealer_store_info@dealer")
    Observable<ResponseBody> shopIndex(@Query("data") String data);

    /**
     * Same path as shopIndex above; only the declared type differs, so this variant has the body
     * converted into Result<ShopIndexModel> by the Retrofit instance's converter instead of handed
     * back raw.
     */
    @POST("store.dealer_store_info@dealer")
    Observable<Result<ShopIndexModel>> shopIndex1(@Query("data") String data);

    ////////////////////////////////////////////////////////////////////////////////////////////////

    @POST("me.index@dealer")
    Observable<ResponseBody> mineIndex(@Query("data") String data);

    /**
     * Returns the unparsed body, so the caller reads and interprets the payment reply itself; no
     * typed variant exists for this path.
     */
    @POST("pay.ali_app_pay")
    Observable<ResponseBody> aliPay(@Query("data") String data);

    /**
     * Counterpart of aliPay on the wx_app_pay path, with the same single data parameter and raw
     * body.
     */
    @POST("pay.wx_app_pay")
    Observable<ResponseBody> wxPay(@Query("data") String data);

    /**
     * Paged list; the caller supplies the page number separately from the data JSON.
     */
    @POST("Shipping.index")
    Observable<ResponseBody> shipIndex(@Query("page") int page, @Query("data") String data);

    /**
     * Single request on the Shipping module with no page argument, returning the raw body.
     */
    @POST("Shipping.logistics")
    Observable<ResponseBody> checkShip(@Query("data") String data);

    /**
     * Takes no page argument, unlike the paged list calls, so one request returns whatever the
     * server sends for this data.
     */
    @POST("address.address_index")
    Observable<ResponseBody> addressList(@Query("data") String data);

    /**
     * Shares address.address_save_info with getAddress, which is typed as Result; this version
     * returns the raw body, so parsing is chosen by method, not by path.
     */
    @POST("address.address_save_info")
    Observable<ResponseBody> addNewAddress(@Query("data") String data);

    /**
     * Same data-only shape as the neighbouring address calls, returning the raw body.
     */
    @POST("address.address_delete_adddress")
    Observable<ResponseBody> deleteAddress(@Query("data") String data);

    /**
     * Posts only the data string and returns the raw body, like the other address calls.
     */
    @POST("address.address_save_default_adderss")
    Observable<ResponseBody> defaultAddress(@Query("data") String data);

    //登记相关
    @POST("registration.index_registration")
    Observable<ResponseBody> indexRegistration(@Query("data") String data);

    /**
     * Paged sign-in list; page is sent as its own query parameter.
     */
    @POST("registration.get_sign_in_list")
    Observable<ResponseBody> getSignInList(@Query("page") int page, @Query("data") String data);

    /**
     * Posts to registration.save_registration with only the data string.
     */
    @POST("registration.save_registration")
    Observable<ResponseBody> registration(@Query("data") String data);

    //活动数量
    @POST("activity.get_activity_num")
    Observable<ResponseBody> getActivity(@Query("data") String data);

    //删除商品
    @POST("goods.delete@dealer")
    Observable<ResponseBody> deleteGoods(@Query("data") String data);

    //修改商品上下架接口
    @POST("goods.setSale@dealer")
    Observable<ResponseBody> setSale(@Query("data") String data);

    //推广相关
    @POST("distribution.distribution_of_cash_money")
    Observable<ResponseBody> distributionCashMoney(@Query("data") String data);

    /**
     * Distribution module index: data only, no page, raw body returned.
     */
    @POST("distribution.distribution_index")
    Observable<ResponseBody> distributionIndex(@Query("data") String data);

    //获取推荐人
    @POST("distribution.get_referrer")
    Observable<ResponseBody> getReferrer(@Query("data") String data);

    //检测密码
    @POST("pay.check_safe_password")
    Observable<ResponseBody> checkPsaaword(@Query("data") String data);

    //修改密码
    @POST("set.update_password")
    Observable<ResponseBody> updatePassword(@Query("data") String data);

    //账户信息
    @POST("set.get_set_account_info")
    Observable<ResponseBody> accountInfo(@Query("data") String data);

    //关于
    @POST("set.set_about")
    Observable<ResponseBody> about(@Query("data") String data);

    //反馈列表
    @POST("service.get_faq_list")
    Observable<ResponseBody> fagList(@Query("data") String data);

    //上传图片
    @POST("upload.upload_image")
    Observable<ResponseBody> upload(@Body MultipartBody multipartBody);

    /**
     * Same multipart upload as upload above but typed as Result<Upload>; the MultipartBody becomes
     * the request body, and no data query parameter is sent.
     */
    @POST("upload.upload_image")
    Observable<Result<Upload>> upload1(@Body MultipartBody multipartBody);

    //获取个人信息
    @POST("memberRoleInfo.get_member_role_info")
    Observable<ResponseBody> memberInfo(@Query("data") String data);

    //保存个人信息
    @POST("memberRoleInfo.save_role_info")
    Observable<ResponseBody> memberInfoChange(@Query("data") String data);

    //设置密码
    @POST("set.save_safe_password")
    Observable<ResponseBody> setPassWord(@Query("data") String data);

    //信息反馈
    @POST("service.member_feedback")
    Observable<ResponseBody> feedBack(@Query("data") String data);

    //获取是否赠送优惠券
    @POST("pay.is_order_send_coupon")
    Observable<ResponseBody> getIsSendCoupons(@Query("data") String data);

    //获取订单可用优惠券
    @POST("coupon.member_get_usable_coupon_list")
    Observable<Result<List<CanUseCounponsModel>>> canUseCoupons(@Query("data") String data);

    //获取优惠券状态数量
    @POST("coupon.coupon_num_dealer@dealer")
    Observable<ResponseBody> getCouponsNum(@Query("data") String data);

    //获取优惠券状态列表
    @POST("coupon.get_coupon_list_by_status_dealer@dealer")
    Observable<ResponseBody> getCouponsStatus(@Query("page") int page, @Query("data") String data);

    //可提现佣金
    @POST("wallet.get_wallet_index")
    Observable<ResponseBody> walletIndex(@Query("data") String data);

    /**
     * Paged wallet bill query; the bill and promotion list calls after it share the same
     * page-plus-data shape.
     */
    @POST("wallet.member_money_bill_f")
    Observable<ResponseBody> dealAmount(@Query("page") int page, @Query("data") String data);

    //收支明细
    @POST("wallet.member_money_bill_sz")
    Observable<ResponseBody> balanceOfPayment(@Query("page") int page, @Query("data") String data);

    //促销版块，推广收益获取
    @POST("wallet.member_money_promote")
    Observable<ResponseBody> promotionEarnings(@Query("data") String data);

    //促销版块，推广收益明细
    @POST("wallet.member_money_bill_promote")
    Observable<ResponseBody> promotionDetail(@Query("page") int page, @Query("data") String data);

    //商户-提现首页
    @POST("memberWithdraw.withdraw_index")
    Observable<Result<WithDrawal>> withdrawIndex(@Query("data") String data);

    //会员端提现申请
    @POST("memberWithdraw.member_withdraw")
    Observable<ResponseBody> withdrawMember(@Query("data") String data);

    //提现账户列表
    @POST("memberFundAccount.get_member_fund_account")
    Observable<ResponseBody> bankList(@Query("data") String data);

    //绑定银行卡;
    @POST("memberFundAccount.save_member_fund_account")
    Observable<ResponseBody> bindBank(@Query("data") String data);

    //重新绑定银行卡
    @POST("memberFundAccount.relieve_fund_account_band")
    Observable<ResponseBody> rebindBank(@Query("data") String data);
    ///钱包

    //余额支付
    @POST("pay.balance_paid")
    Observable<ResponseBody> balancePay(@Query("data") String data);

    //交易详情
    @POST("memberMoney.get_detail_info")
    Observable<ResponseBody> transactionDetails(@Query("data") String data);

    //收支明细
    @POST("memberMoney.member_money_bill")
    Observable<ResponseBody> transactionDetailsList(@Query("page") int page, @Query("data") String data);

    //推送消息列表
    @POST("message.get_msg")
    Observable<ResponseBody> getPushMsg(@Query("data") String data);

    //修改消息读取状态
    @POST("message.update_msg_status")
    Observable<ResponseBody> updateMsgStatus(@Query("data") String data);

    //获取消息列表
    @POST("message.get_msg_list")
    Observable<ResponseBody> getMsgList(@Query("page") int page, @Query("data") String data);

    //获取消息详情
    @POST("message.get_msg_info")
    Observable<Result<NewsDetailModel>> getMsgInfo(@Query("data") String data);

    //获取未读消息数量
    @POST("message.get_msg_unread_count")
    Observable<ResponseBody> getMsgUnreadCount(@Query("data") String data);

    //修改手机号验证
    @POST("set.update_phone")
    Observable<ResponseBody> updatePhone(@Query("data") String data);

}
