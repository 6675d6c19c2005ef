/*
 * Exercises the dealer app's main screen after sign-in. It covers the three tabs and their
 * one-time guides, the count of orders to ship, the platform pop-up and its web page, a coupon
 * shown once, a forced logout, the hint for a closed shop, and session renewal. Each test sets up
 * state in AppHost's backend and brings up the main screen with mainScreen, signIn or an SMS-code
 * login. Where the state changes after that, comeBack lets the screen pick it up before until
 * polls the views. The after-hook clears the backend's activity so the pop-up set up in one test
 * does not show in later ones.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.next;
import static com.pridatia.dealer.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatia.dealer.activity.YearActivityActivity;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.activity.user.UseLeadActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

public class MainScreenTest extends AppTest {
    /**
     * Static so numbers keep rising across tests; the 1370000 prefix keeps them apart from the
     * numbers LoginTest hands out.
     */
    private static int phones = 0;

    private static String phone() {
        return "1370000" + String.format("%04d", phones++);
    }

    @After
    public void noActivity() {
        // Nulls clear the three URLs that runActivity sets in the pop-up test.
        AppHost.backend().runActivity(null, null, null);
    }

    @Test
    public void threeTabsShowTheirDashboards_andEachFirstVisitShowsItsGuide() {
        String phone = phone();
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        UseLeadActivity lead = next(main, UseLeadActivity.class);
        assertTrue(((TextView) lead.findViewById(R.id.tv_lead)).getText().toString().startsWith("店铺"));
        // The shop name is 店铺 plus the last four digits of the eleven-digit phone: 13700000003
        // gives 店铺0003.
        until(() -> ("店铺" + phone.substring(7)).equals(((TextView) main.findViewById(R.id.tv_dealer_name)).getText().toString()));

        ViewGroup tabs = main.findViewById(R.id.tab);
        assertEquals(3, tabs.getChildCount());
        assertTrue(AppHost.texts(tabs).containsAll(java.util.Arrays.asList("店铺", "订单", "我的")));
        // Each tab item's second child is its label; it must have a height and end within the bar,
        // or the word would be clipped.
        for (int i = 0; i < 3; i++) {
            ViewGroup item = (ViewGroup) tabs.getChildAt(i);
            android.view.View word = item.getChildAt(1);
            assertTrue("the tab's word shows inside the bar", word.getHeight() > 0 && word.getBottom() <= tabs.getHeight());
        }
        tabs.getChildAt(1).performClick();
        // The guide's type extra follows the tab: 2 for the orders tab, 3 for the mine tab.
        assertEquals(2, next(main, UseLeadActivity.class).getIntent().getIntExtra("type", 0));
        until(() -> main.findViewById(R.id.tabLayout) != null && main.findViewById(R.id.tabLayout).isShown());

        tabs.getChildAt(2).performClick();
        assertEquals(3, next(main, UseLeadActivity.class).getIntent().getIntExtra("type", 0));
        until(() -> main.findViewById(R.id.tv_phone) != null && phone.equals(((TextView) main.findViewById(R.id.tv_phone)).getText().toString()));
        tabs.getChildAt(1).performClick();
        AppHost.until(() -> true);
        Intent again = Shadows.shadowOf(main).getNextStartedActivity();
        // Going back to the orders tab must not start its guide again; null means no activity was
        // started.
        assertTrue("the order guide shows only once", again == null || !again.getComponent().getClassName().endsWith("UseLeadActivity"));
    }

    @Test
    public void theOrdersTabCountsTheOrdersToShip() {
        String phone = phone();
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        AppHost.backend().placeOrder(phone, "张三", "扳手", 2, "15.50", true);
        AppHost.backend().placeOrder(phone, "李四", "钳子", 1, "20.00", true);
        // Only the two orders passed true are counted, so the orders tab is expected to show 2 and
        // not 3.
        AppHost.backend().placeOrder(phone, "王五", "锤子", 1, "30.00", false);
        AppHost.comeBack(main);
        ViewGroup tabs = main.findViewById(R.id.tab);
        until(() -> AppHost.texts(tabs.getChildAt(1)).contains("2"));
    }

    @Test
    public void thePlatformsPopUpShowsAtLaunch_andATapOpensItsPage_whichAsksBeforeGivingTheLocation() {
        // Sets the gift, pop-up image and page URLs; the checks below tie the third to the page's
        // ACTIVITY_URL extra and the first to the visible gift icon.
        AppHost.backend().runActivity("http://127.0.0.1/gift", "http://127.0.0.1/popup.png", "http://127.0.0.1/year");
        MainActivity main = AppHost.mainScreen(phone(), "secret123");
        android.app.Dialog popup = AppHost.shown(com.pridatia.dealer.widget.AdvActivityDialog.class);
        popup.findViewById(R.id.img_activity).performClick();
        YearActivityActivity page = next(main, YearActivityActivity.class);
        assertEquals("http://127.0.0.1/year", page.getIntent().getStringExtra(com.pridatia.dealer.utils.ConstantsUtils.ACTIVITY_URL));
        android.webkit.WebView web = page.findViewById(R.id.wb_activity);
        // With strict activity checks, no installed app handles the weixin: link, yet the page's
        // client must still report that it handled the URL.
        Shadows.shadowOf(page.getApplication()).checkActivities(true); // as on a device: no app takes the link
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        java.util.List<Object> answer = new java.util.ArrayList<>();
        // The callback records origin, allow and retain in order, so answer shows what the page
        // granted.
        Shadows.shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                (origin, allow, retain) -> answer.addAll(java.util.Arrays.asList(origin, allow, retain)));
        assertTrue(answer.isEmpty()); // nothing is given before the user answers
        ((android.app.AlertDialog) AppHost.dialog("http://127.0.0.1 请求获取您的位置")).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // The grant is allowed (true) but not kept (false).
        assertEquals(java.util.Arrays.asList("http://127.0.0.1", true, false), answer); // allowed once, not kept
        assertTrue(main.findViewById(R.id.img_gift).isShown());
    }

    @Test
    public void aCouponThePlatformGaveShowsOnceOnTheMainScreen() {
        String phone = phone();
        AppHost.backend().addMember(phone, "secret123");
        AppHost.backend().openShop(phone, "店铺" + phone.substring(7));
        AppHost.backend().giveCoupon(phone, "10", "50", 30);
        AppHost.signIn(phone, "secret123");
        com.pridatia.dealer.widget.GivingCouponsDialog gift = AppHost.shown(com.pridatia.dealer.widget.GivingCouponsDialog.class);
        // The 10 and 50 given to giveCoupon appear in the dialog as ¥10 and 满50元可用.
        assertTrue(AppHost.texts(gift.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("¥10", "满50元可用")));
        gift.dismiss();
        AppHost.settle();
        next(AppHost.launch(), MainActivity.class); // the next start signs in by itself
        AppHost.settle();
        // After the automatic sign-in on the next start, no coupon dialog other than the one
        // already dismissed may be shown.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d != gift && d instanceof com.pridatia.dealer.widget.GivingCouponsDialog));
    }

    @Test
    public void anotherDeviceSigningInLogsThisOneOut_andAClosedShopShowsItsHint() {
        String phone = phone();
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        AppHost.backend().signInElsewhere(phone);
        AppHost.comeBack(main);
        next(main, LoginActivity.class);
        // A forced logout clears both the auto-login flag and the saved password.
        assertTrue(!SPUtil.getAutoStatus() && SPUtil.getPwd().isEmpty());

        String other = phone();
        MainActivity second = AppHost.mainScreen(other, "secret123");
        AppHost.backend().closeShop(other, "店铺违规已关闭");
        AppHost.comeBack(second);
        StoreSettleHintActivity hint = next(second, StoreSettleHintActivity.class);
        // A closed shop opens the hint screen with check status 6.
        assertEquals(6, hint.getIntent().getIntExtra(com.pridatia.dealer.utils.ConstantsUtils.CHECK_STATUS, 0));
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheCallGoesThrough() throws Exception {
        String phone = phone();
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        until(() -> ("店铺" + phone.substring(7)).equals(((TextView) main.findViewById(R.id.tv_dealer_name)).getText().toString()));
        AppHost.backend().expireSessions(phone);
        String oldToken = SPUtil.getToken();
        AtomicReference<String> body = new AtomicReference<>();
        JSONObject data = new JSONObject().put("member_id", SPUtil.getMemberId()).put("terrace", "android");
        // Runs on its own thread because toBlocking waits for the reply, and the test thread must
        // stay free to run until.
        new Thread(() -> {
            try {
                ResponseBody b = RetrofitRequest.getService().mineIndex(data.toString()).toBlocking().first();
                body.set(b.string());
            } catch (Exception e) {
                // A failure is stored as text so until still ends; parsing that text as JSON then
                // fails the test.
                body.set(e.toString());
            }
        }).start();
        until(() -> body.get() != null);
        assertEquals(200, new JSONObject(body.get()).getInt("code"));
        // A changed token shows that the expired session was renewed before the call succeeded.
        assertTrue(!oldToken.equals(SPUtil.getToken()));
    }

    @Test
    public void aSessionOpenedWithAnSmsCodeIsRenewedOnTheSameDevice_andNewOrdersShow() {
        String phone = phone();
        AppHost.backend().addMember(phone, "secret123");
        AppHost.backend().openShop(phone, "店铺" + phone.substring(7));
        // Set before the launch so that it moves on to the login screen.
        SPUtil.putIsGuideShow(false);
        LoginActivity login = next(AppHost.launch(), LoginActivity.class);
        MainActivity main = next(AppHost.codeLogIn(login, phone), MainActivity.class);
        until(() -> ("店铺" + phone.substring(7)).equals(((TextView) main.findViewById(R.id.tv_dealer_name)).getText().toString()));
        AppHost.backend().expireSessions(phone);
        AppHost.backend().placeOrder(phone, "张三", "扳手", 1, "15.50", true);
        AppHost.comeBack(main);
        AppHost.ordersPage(main, 1);
        until(() -> AppHost.texts(main.findViewById(R.id.pager)).contains("扳手"));
        AppHost.settle();
        // After the session has expired, the new order still shows, and no expiry toast may
        // appear.
        assertFalse(ShadowToast.showedToast("登录已过期"));
    }
}
