/*
 * Robolectric tests cover trade between two member shops, where one sells and the other buys.
 * setUp creates both members and their shops from one counter value, and hub signs a member in and
 * opens the sales-and-purchases screen. Tests seed sales in the backend and check the hub's paged
 * lists, build a sale for a buyer through the app, and open a sale's detail. They also have the
 * buyer pay from the balance, through WeChat or through Alipay, after cashier prepares the balance
 * and the purchase. The suffix of the backend's purchase records shows whether a purchase moved
 * on.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.click;
import static com.pridatia.dealer.AppHost.next;
import static com.pridatia.dealer.AppHost.texts;
import static com.pridatia.dealer.AppHost.toast;
import static com.pridatia.dealer.AppHost.type;
import static com.pridatia.dealer.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatia.dealer.activity.BuyerActivity;
import com.pridatia.dealer.activity.SalesProcurement.AddGoodsActivity;
import com.pridatia.dealer.activity.SalesProcurement.ChooseCouponsActivity;
import com.pridatia.dealer.activity.SalesProcurement.OrderPaymentActivity;
import com.pridatia.dealer.activity.SalesProcurement.ProcurementListActivity;
import com.pridatia.dealer.activity.SalesProcurement.SalesProcurementActivity;
import com.pridatia.dealer.activity.SalesProcurement.SalesProcurementDetailActivity;
import com.pridatia.dealer.activity.SalesProcurement.WantSalesActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.activity.wallet.PaySuccessfulActivity;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.widget.PasswordDialog;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;

/** Sales between shops: the hub, a sale put together for a buyer, its detail, and the buyer paying it. */
public class SalesTest extends AppTest {
    /**
     * Read for both phones before the single increment, so a seller and its buyer share one
     * suffix.
     */
    private static int phones = 0;
    private String seller;
    private String buyer;
    private Backend backend;

    @Before
    public void setUp() {
        // With the counter at 2, both phones end in 0002 and differ only in their prefix.
        seller = "1530000" + String.format("%04d", phones);
        buyer = "1540000" + String.format("%04d", phones++);
        backend = AppHost.backend();
        for (String phone : new String[]{seller, buyer}) {
            backend.addMember(phone, "secret123");
            // Shop names use the phone from its third digit on; the tests rebuild them with
            // substring(2) to find a shop on screen.
            backend.openShop(phone, "店铺" + phone.substring(2));
        }
    }

    /** The member signs in and opens sales and purchases from the shop tab. */
    private SalesProcurementActivity hub(String phone) {
        MainActivity main = AppHost.signIn(phone, "secret123");
        until(() -> main.findViewById(R.id.rl_sale_procute) != null && main.findViewById(R.id.rl_sale_procute).isShown());
        main.findViewById(R.id.rl_sale_procute).performClick();
        SalesProcurementActivity hub = next(main, SalesProcurementActivity.class);
        // Leaves the hub on the list of the member's own sales before the test goes on.
        click(hub, R.id.rl_order);
        return hub;
    }

    /**
     * Eleven sales: ten at 10.00 and one of 2 × 45.50 = 91.00. The list must show a first page of
     * at least 10, reach 11 after a load-more, and start again from the first page after coming
     * back. The seller's purchases tab must not list the sale.
     */
    @Test
    public void theHubListsMySalesPagedAndTheirBuyer_butNoneAmongMyPurchases() {
        for (int i = 0; i < 10; i++) {
            backend.sellTo(seller, buyer, "滤芯", 1, "10.00");
        }
        backend.sellTo(seller, buyer, "机油", 2, "45.50");
        SalesProcurementActivity hub = hub(seller);
        click(hub, R.id.rl_sales);
        // The buyers tab is expected to list the buyer's shop.
        until(() -> texts(hub.findViewById(R.id.lv_want_sales)).contains("店铺" + buyer.substring(2)));
        click(hub, R.id.rl_order);
        ListView sales = hub.findViewById(R.id.lv_my_sales);
        until(() -> texts(sales).containsAll(java.util.Arrays.asList("待付款", "合计: ￥91.00", "机油")));
        // Rows minus the footer; at least a full first page before paging on.
        until(() -> sales.getCount() - sales.getFooterViewsCount() >= 10);
        AppHost.settle();
        // The sales list lives in a fragment, so load-more is called on every MysalesFragment the
        // hub's fragment manager holds.
        for (android.support.v4.app.Fragment page : hub.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.pridatia.dealer.fragment.MysalesFragment) {
                ((com.pridatia.dealer.fragment.MysalesFragment) page).loadMore(); // the user scrolls to the end
            }
        }
        until(() -> sales.getCount() - sales.getFooterViewsCount() == 11);
        AppHost.comeBack(hub);
        AppHost.settle();
        assertTrue(sales.getCount() - sales.getFooterViewsCount() >= 10); // from the first page again
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(1);
        AppHost.settle();
        assertFalse(texts(hub.findViewById(R.id.ll_my_procurement)).contains("机油"));
    }

    @Test
    public void theBuyersISoldToArePaged_eachOnce() {
        for (int i = 0; i <= 10; i++) { // eleven buyers: two pages
            // With the counter already raised by setUp to 3 and i at 7, the middle and last digits
            // are 0003 and 0007, so every buyer gets its own phone.
            String other = String.format("155%04d%04d", phones, i);
            backend.addMember(other, "secret123");
            backend.openShop(other, "店铺" + other.substring(2));
            backend.sellTo(seller, other, "滤芯", 1, "10.00");
        }
        SalesProcurementActivity hub = hub(seller);
        click(hub, R.id.rl_sales);
        ListView buyers = hub.findViewById(R.id.lv_want_sales);
        until(() -> buyers.getCount() - buyers.getFooterViewsCount() == 10);
        AppHost.settle();
        hub.loadMore(); // the user scrolls to the end
        // Waits for at least 11, then checks for exactly 11 after settling, so a duplicate page
        // arriving late still fails the test.
        until(() -> buyers.getCount() - buyers.getFooterViewsCount() >= 11);
        AppHost.settle();
        assertEquals(11, buyers.getCount() - buyers.getFooterViewsCount());
    }

    /**
     * The seller finds the buyer by phone, builds a sale with one line of goods, edits its
     * quantity and pushes it, after which the buyer must have exactly one purchase.
     */
    @Test
    public void aSaleIsPutTogetherForABuyerFoundByPhone_andReachesTheirPurchases() {
        AppHost.grant(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        SalesProcurementActivity hub = hub(seller);
        // The button that starts a sale shows only on the sales tab.
        assertFalse(hub.findViewById(R.id.rl_want_sales).isShown());
        click(hub, R.id.rl_sales);
        assertTrue(hub.findViewById(R.id.rl_want_sales).isShown());
        click(hub, R.id.rl_want_sales);
        WantSalesActivity want = next(hub, WantSalesActivity.class);
        type(want, R.id.et_sale_account, buyer);
        until(() -> want.findViewById(R.id.ll_dealer).isShown());
        click(want, R.id.ll_dealer);
        ProcurementListActivity list = next(want, ProcurementListActivity.class);
        until(() -> list.findViewById(R.id.rl_no_procurement).isShown());
        click(list, R.id.btn_procurement_order);
        toast("订单产品为空");
        click(list, R.id.rl_procurement_add_busniess);
        AddGoodsActivity add = next(list, AddGoodsActivity.class);
        type(add, R.id.et_goods, "机油");
        type(add, R.id.et_goods_price, "45.5");
        type(add, R.id.et_goods_num, "2");
        click(add, R.id.btn_add_goods);
        // A goods line needs a picture, so the first add is refused.
        toast("商品图片不能为空");
        GridView pictures = add.findViewById(R.id.gv_add_goods);
        until(() -> pictures.getChildCount() > 0);
        // The grid's first cell opens the photo dialog; once a picture is chosen and cropped, the
        // grid holds two cells.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        AppHost.shown(PickPhotoDialog.class).findViewById(R.id.choosePhoto).performClick();
        AppHost.pickAndCrop(add);
        until(() -> pictures.getChildCount() == 2);
        click(add, R.id.btn_add_goods);
        until(add::isFinishing);
        AppHost.comeBack(list);
        // 2 × 45.5 = 91.
        until(() -> ((TextView) list.findViewById(R.id.tv_procurement_all_money)).getText().toString().contains("91"));
        ListView lines = list.findViewById(R.id.lv_procurement_order);
        lines.getChildAt(0).findViewById(R.id.tv_procurement_edit).performClick();
        AddGoodsActivity edit = next(list, AddGoodsActivity.class);
        assertEquals("机油", ((TextView) edit.findViewById(R.id.et_goods)).getText().toString());
        // Raising the quantity to 3 makes 3 × 45.5 = 136.5.
        type(edit, R.id.et_goods_num, "3");
        click(edit, R.id.btn_add_goods);
        until(edit::isFinishing);
        AppHost.comeBack(list);
        until(() -> ((TextView) list.findViewById(R.id.tv_procurement_all_money)).getText().toString().contains("136.5"));
        click(list, R.id.btn_procurement_order);
        toast("推送成功");
        assertEquals(1, backend.purchases(buyer).size());
        // The buyer's single purchase record ends in :2; the payment tests expect :3 after a
        // balance payment and :2 when nothing was paid.
        assertTrue(backend.purchases(buyer).get(0).endsWith(":2"));
    }

    @Test
    public void aSaleOpensItsDetailWithItsGoods() {
        backend.sellTo(seller, buyer, "刹车片", 4, "120.00");
        SalesProcurementActivity hub = hub(seller);
        ListView sales = hub.findViewById(R.id.lv_my_sales);
        until(() -> texts(sales).contains("刹车片"));
        sales.getChildAt(0).findViewById(R.id.ll_mysales_list).performClick();
        SalesProcurementDetailActivity detail = next(hub, SalesProcurementDetailActivity.class);
        until(() -> texts(detail.findViewById(R.id.listview_goods_list)).contains("刹车片"));
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("店铺" + buyer.substring(2), "￥480.00")));
    }

    /** The buyer, with 200.00 from a finished order of their shop, opens the cashier for the purchase. */
    private OrderPaymentActivity cashier() {
        // 10 × 20.00 = 200.00, from an order placed, shipped and confirmed at the buyer's own
        // shop.
        int done = backend.placeOrder(buyer, "张三", "扳手", 10, "20.00", true);
        backend.shipped(done);
        backend.confirmOrder(done);
        // The purchase to pay is 2 × 45.50 = 91.00.
        backend.sellTo(seller, buyer, "机油", 2, "45.50");
        SalesProcurementActivity hub = hub(buyer);
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(1);
        // Pager page 1 holds the purchases.
        ListView purchases = hub.findViewById(R.id.lv_my_procurement);
        until(() -> texts(purchases).contains("待付款"));
        purchases.getChildAt(0).findViewById(R.id.rl_mysales_gopay).performClick();
        OrderPaymentActivity pay = next(hub, OrderPaymentActivity.class);
        until(() -> "200.00".equals(((TextView) pay.findViewById(R.id.tv_balance)).getText().toString()));
        return pay;
    }

    /**
     * A coupon of 10 brings 91.00 down to 81. A wrong trade password shows an error in the dialog;
     * the right one pays 81 from the balance, leaving 200.00 − 81 = 119.00, and moves the purchase
     * record to :3.
     */
    @Test
    public void theBuyerPaysFromTheBalanceWithACoupon_onlyWithTheRightTradePassword() {
        backend.setTradePassword(buyer, "135790");
        backend.giveCoupon(buyer, "10", "50", 30);
        OrderPaymentActivity pay = cashier();
        click(pay, R.id.ll_choose_coupon);
        ChooseCouponsActivity coupons = next(pay, ChooseCouponsActivity.class);
        ListView list = coupons.findViewById(R.id.lv_choose_coupon);
        until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        until(() -> ((TextView) pay.findViewById(R.id.tv_should_pay)).getText().toString().contains("81"));
        click(pay, R.id.ll_remain_pay);
        click(pay, R.id.btn_confirm_pay);
        PasswordDialog password = AppHost.shown(PasswordDialog.class);
        ((TextView) password.findViewById(R.id.edit)).setText("000000");
        password.findViewById(R.id.btn_commit).performClick();
        until(() -> "交易密码错误".equals(((TextView) password.findViewById(R.id.tv_error_msg)).getText().toString()));
        ((TextView) password.findViewById(R.id.edit)).setText("135790");
        password.findViewById(R.id.btn_commit).performClick();
        PaySuccessfulActivity result = next(pay, PaySuccessfulActivity.class);
        // PAY_RESULT 0 is what the balance payment is expected to report.
        assertEquals(0, result.getIntent().getIntExtra(ConstantsUtils.PAY_RESULT, -1));
        until(() -> "8颗".equals(((TextView) result.findViewById(R.id.tv_bean)).getText().toString())); // 81 paid: 8 beans and a coupon
        assertTrue(result.findViewById(R.id.ll_get_coupons).isShown());
        assertEquals("119.00", backend.balance(buyer));
        assertTrue(backend.purchases(buyer).get(0).endsWith(":3"));
    }

    @Test
    public void aPurchasePaidThroughAlipayOrWeChatStaysUnpaid() {
        AppHost.weChatInstalled();
        OrderPaymentActivity pay = cashier();
        click(pay, R.id.ll_weixin);
        click(pay, R.id.btn_confirm_pay);
        AppHost.settle(); // the WeChat order, then the app hands the payment to WeChat
        com.pridatia.dealer.wxapi.WXPayEntryActivity weChat = AppHost.weChatPayAnswer(-1);
        assertEquals("支付失败", ((TextView) weChat.findViewById(R.id.tv_pay_content)).getText().toString());
        click(pay, R.id.ll_zhifubao);
        click(pay, R.id.btn_confirm_pay);
        PaySuccessfulActivity alipay = next(pay, PaySuccessfulActivity.class);
        assertEquals(1, alipay.getIntent().getIntExtra(ConstantsUtils.PAY_RESULT, 0));
        assertEquals("200.00", backend.balance(buyer));
        assertTrue(backend.purchases(buyer).get(0).endsWith(":2"));
    }

    @Test
    public void theBuyerPreviewShowsTheShop_andItsLinkIsCopied() throws Exception {
        MainActivity main = AppHost.signIn(seller, "secret123");
        until(() -> main.findViewById(R.id.img_buger) != null && main.findViewById(R.id.img_buger).isShown());
        main.findViewById(R.id.img_buger).performClick();
        BuyerActivity preview = next(main, BuyerActivity.class);
        org.robolectric.shadows.ShadowWebView web = org.robolectric.Shadows.shadowOf((android.webkit.WebView) preview.findViewById(R.id.wb_view));
        assertTrue(web.getLastLoadedUrl().endsWith("/shop_id/" + com.pridatia.dealer.utils.SPUtil.getDealerId() + "/shop_type/2.html"));
        // The page's share button calls the app's script bridge, on the WebView's bridge thread.
        AppHost.grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Looks up the object the page reaches under that bridge name.
        Object bridge = web.getJavascriptInterface("app_recall_share");
        // Runs the bridge method on its own thread, and get() waits until it returns or rethrows
        // its failure.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() ->
                bridge.getClass().getMethod("android_share", String.class, String.class).invoke(bridge, "http://127.0.0.1/shop/1", "")).get();
        android.support.v7.app.AlertDialog share = (android.support.v7.app.AlertDialog) AppHost.dialog("复制链接");
        // Clicks position 5 in the share dialog's list, which is expected to be the copy-link
        // item.
        share.getListView().performItemClick(null, 5, 5);
        toast("复制成功");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) preview.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/shop/1", clipboard.getText().toString());
    }
}
