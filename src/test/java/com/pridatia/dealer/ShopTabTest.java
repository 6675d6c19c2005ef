/*
 * Drives the dealer app's shop tab and storefront screens against the test backend, with a fresh
 * member signed in for each test. setUp reaches the main screen and waits for the share icon. Each
 * test then acts through views, dialogs and started activities. It checks the outcome through
 * toasts, on-screen texts and backend records. The share() and text() helpers work on the main
 * screen held in a field, so they can be used only after setUp has run.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.click;
import static com.pridatia.dealer.AppHost.next;
import static com.pridatia.dealer.AppHost.toast;
import static com.pridatia.dealer.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatia.dealer.activity.GoodsSearchActivity;
import com.pridatia.dealer.activity.ShopActivity;
import com.pridatia.dealer.activity.ShopGoodsSearchActivity;
import com.pridatia.dealer.activity.qrcode.StoreQrActivity;
import com.pridatia.dealer.activity.qrcode.StoreQrSaveActivity;
import com.pridatia.dealer.activity.qrcode.WantCollectActivity;
import com.pridatia.dealer.activity.qrcode.WantCollectQrCodeSaveActivity;
import com.pridatia.dealer.activity.user.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, so saved pictures decode as on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTabTest extends AppTest {
    /**
     * Static, so it persists across the tests of this class in one run. Each test gets the next
     * number and so signs in as a member no earlier test has used.
     */
    private static int phones = 0;
    private String phone;
    private MainActivity main;

    @Before
    public void setUp() {
        // Post-increment, so the first test gets 0 and "%04d" pads it to "0000", giving
        // "13500000000"; the fifth gets "13500000004". The number stays eleven digits only up to
        // 9999. substring(7) later takes the last four digits as the member's suffix.
        phone = "1350000" + String.format("%04d", phones++);
        // Granted before the main screen opens, so no permission prompt interrupts the flow;
        // storage is needed for saving QR pictures and location for the storefront.
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        main = AppHost.mainScreen(phone, "secret123");
        // The share icon showing is the sign that the shop tab has loaded; share() clicks it and
        // would find nothing before then.
        until(() -> main.findViewById(R.id.img_share) != null && main.findViewById(R.id.img_share).isShown());
        AppHost.settle();
    }

    /** Picks an entry of the share dialog the shop tab opens. */
    private void share(String target) {
        // Lets pending main-looper work run for 50 ms before the click, so the tab has finished
        // laying out when the share dialog opens.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        main.findViewById(R.id.img_share).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) AppHost.dialog("分享到");
        android.widget.ListView items = dialog.getListView();
        // Every row whose item equals the target is clicked; a target that is not listed clicks
        // nothing, and the caller then fails on the toast or screen it expects next.
        for (int i = 0; i < items.getCount(); i++) {
            if (target.equals(items.getItemAtPosition(i))) {
                // getChildAt(i) matches position i only while the list is unscrolled, as it is in
                // a freshly opened dialog.
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Casts without a check, so an id that is not a TextView throws ClassCastException and a
     * missing one throws NullPointerException.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void sharingTheShopCopiesItsLink_andTheDashboardCountsItsVisitsTodaysOrdersAndPurchasesToPay() throws Exception {
        share("复制链接");
        toast("复制成功");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getText().toString();
        assertTrue(link.matches("http://127.0.0.1:\\d+/shop/\\d+"));
        share("微信好友");
        // WeChat is not installed in this environment, so picking the WeChat friend entry only
        // produces this toast.
        toast("您还未安装微信客户端");

        // Opening the link once is the one visit that the visits counter must show later as "1".
        new java.net.URL(link).openStream().close(); // a buyer opens the shared link
        backend.Backend backend = AppHost.backend();
        // Only the order placed with true is counted as today's money: 2 × 15.50 = 31.00, and the
        // order count is 1. The second order, placed with false, adds to neither figure.
        backend.placeOrder(phone, "张三", "扳手", 2, "15.50", true);
        backend.placeOrder(phone, "李四", "钳子", 1, "20.00", false);
        // The seller reuses this member's suffix, so "13500000003" gives the seller "13510000003"
        // and test runs don't collide.
        String seller = "1351000" + phone.substring(7);
        backend.addMember(seller, "secret123");
        backend.openShop(seller, "卖家" + seller.substring(7));
        // This member buys from the seller, which is what the deals counter must show as "1".
        backend.sellTo(seller, phone, "螺丝", 3, "2.00");
        AppHost.comeBack(main);
        // Returning to the main screen makes the dashboard reload; the money figure is awaited
        // first, and once it has arrived the other counters are read directly.
        until(() -> "31.00".equals(text(R.id.tv_today_money)));
        assertEquals("1", text(R.id.tv_order_num));
        assertEquals("1", text(R.id.tv_look_num));
        assertEquals("1", text(R.id.tv_deal_num));
    }

    @Test
    public void theStoreQrCodeIsSavedAsAPicture() {
        share("店铺二维码");
        StoreQrActivity qr = next(main, StoreQrActivity.class);
        // The backend gives a shop opened with a member the default name "店铺" plus the four-digit
        // suffix, e.g. "店铺0003".
        assertEquals("店铺" + phone.substring(7), ((TextView) qr.findViewById(R.id.tv_dealer_name)).getText().toString());
        click(qr, R.id.ll_save_photo);
        StoreQrSaveActivity save = next(qr, StoreQrSaveActivity.class);
        toast("已保存到相册");
        // The save screen closes itself once the picture is saved.
        assertTrue(save.isFinishing());
    }

    @Test
    public void theReceivePaymentQrCodeShowsAndIsSaved() {
        main.findViewById(R.id.ll_want_collet).performClick();
        WantCollectActivity collect = next(main, WantCollectActivity.class);
        // The store name loads after the screen opens, so the test waits for it rather than
        // reading it at once.
        until(() -> ("店铺" + phone.substring(7)).equals(((TextView) collect.findViewById(R.id.tv_collect_store_name)).getText().toString()));
        click(collect, R.id.btn_save);
        next(collect, WantCollectQrCodeSaveActivity.class);
        toast("已保存到相册");
    }

    @Test
    public void theStorefrontLoadsOnPullToRefresh_andSearchesAreKeptInTheHistory() {
        AppHost.backend().putUpGoods(phone, "大号扳手", "25.00", 10);
        AppHost.backend().putUpGoods(phone, "小号扳手", "5.00", 10);
        // The tab bar's third child is the one that shows the shop button.
        main.findViewById(R.id.tab).performClick();
        android.view.ViewGroup tabs = main.findViewById(R.id.tab);
        tabs.getChildAt(2).performClick();
        until(() -> main.findViewById(R.id.btn_shop) != null && main.findViewById(R.id.btn_shop).isShown());
        main.findViewById(R.id.btn_shop).performClick();
        ShopActivity shop = next(main, ShopActivity.class);
        ((ShopActivity) shop).onRefresh();
        until(() -> AppHost.texts(shop.findViewById(R.id.container)).contains("大号扳手"));

        click(shop, R.id.search_view);
        ShopGoodsSearchActivity search = next(shop, ShopGoodsSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search_format);
        box.requestFocus();
        // requestFocus alone does not update what the Robolectric activity reports as its current
        // focus. The search screen reads that focus when the key arrives.
        org.robolectric.Shadows.shadowOf(search).setCurrentFocus(box); // the host's record of the focus
        box.setText("扳手");
        // Only the key-down is sent; it submits "扳手", which opens the results screen and also
        // stores the term in the search history.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        GoodsSearchActivity results = next(search, GoodsSearchActivity.class);
        until(() -> AppHost.texts(results.findViewById(R.id.rv)).contains("小号扳手"));
        // With a minimum of 10 and no maximum, 小号扳手 at 5.00 drops out and 大号扳手 at 25.00 stays.
        AppHost.type(results, R.id.et_price_min, "10"); // a lowest price alone, with no highest
        click(results, R.id.btn_commit);
        until(() -> !AppHost.texts(results.findViewById(R.id.rv)).contains("小号扳手"));
        assertTrue(AppHost.texts(results.findViewById(R.id.rv)).contains("大号扳手"));

        // Returning to the search screen redraws the history, which now holds the term just
        // searched.
        AppHost.comeBack(search);
        until(() -> AppHost.texts(search.findViewById(R.id.flowlayout_his)).contains("扳手"));
        click(search, R.id.btn_delete_all);
        // Deleting the whole history needs the confirm row of the dialog. The history then
        // empties.
        AppHost.shown(com.pridatia.dealer.widget.DeleteDialog.class).findViewById(R.id.ll_confirm).performClick();
        until(() -> AppHost.texts(search.findViewById(R.id.flowlayout_his)).isEmpty());
    }

    @Test
    public void aShopsPageFromTheBannerLoadsItsNextGoodsAtTheBottom() {
        // Twelve goods are more than the first load shows, so the last one appears only after the
        // bottom is reached.
        for (int i = 1; i <= 12; i++) {
            AppHost.backend().putUpGoods(phone, "套筒" + i, "5.00", 10);
        }
        AppHost.mineTab(main);
        main.findViewById(R.id.btn_shop).performClick();
        ShopActivity home = next(main, ShopActivity.class);
        // onRefresh is called by hand, so the page loads before any location callback.
        home.onRefresh(); // no location fix comes; the user pulls to load
        until(() -> home.findViewById(R.id.pager) != null);
        android.support.v4.view.ViewPager banner = home.findViewById(R.id.pager);
        banner.setCurrentItem(banner.getAdapter().getCount() - 1, false); // this shop opened last
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // A ViewPager's child order need not follow page order. The child whose left edge equals
        // the scroll offset is the page now on screen, and only that one is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        ShopActivity shop = next(home, ShopActivity.class);
        shop.onRefresh();
        // After the first load 套筒10 is shown and 套筒11 is not, so the later goods must come from
        // the next page.
        until(() -> AppHost.texts(shop.findViewById(R.id.container)).contains("套筒10"));
        assertTrue(!AppHost.texts(shop.findViewById(R.id.container)).contains("套筒11"));
        android.widget.ScrollView scroll = shop.findViewById(R.id.scrollView);
        // scrollTo clamps to the bottom of the content, so the large value simply reaches the end.
        scroll.scrollTo(0, 100000);
        long now = android.os.SystemClock.uptimeMillis();
        // The synthetic move and up events, with equal timestamps, are what trigger the scroll
        // view's end-of-list check. scrollTo alone does not.
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 0, 0, 0));
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> AppHost.texts(shop.findViewById(R.id.container)).contains("套筒12"));
    }

    @Test
    public void withTheLocationDeniedTheStorefrontLoadsAtOnce() {
        AppHost.backend().putUpGoods(phone, "大号扳手", "25.00", 10);
        // Denying the permission at the application level makes the later permission check report
        // it as refused.
        org.robolectric.Shadows.shadowOf(main.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.mineTab(main);
        main.findViewById(R.id.btn_shop).performClick();
        ShopActivity shop = next(main, ShopActivity.class);
        // Feeds the activity the answer to its request code 14 as if the user had refused the
        // system prompt. The storefront must then load without waiting for a location.
        shop.onRequestPermissionsResult(14, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED}); // the user denies
        until(() -> AppHost.texts(shop.findViewById(R.id.container)).contains("大号扳手"));
    }
}
