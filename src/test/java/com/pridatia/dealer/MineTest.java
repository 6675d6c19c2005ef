/*
 * Robolectric tests drive the Mine tab and the screens it opens: daily check-in, help and
 * feedback, nickname and avatar, the points history, coupons, shipping addresses, the two-level
 * team and its earnings, and system messages, including a tapped push. Each test takes a new phone
 * from a static counter, seeds any needed state through AppHost's backend, then clicks through
 * real activities. AppHost.next picks up the activity each click starts, and until polls for
 * asynchronous results. Where an activity returns a result, the test hands it to the caller with
 * receiveResult before it checks the caller's screen.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.until;

import android.widget.TextView;

import com.pridatia.dealer.activity.user.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;

import com.pridatia.dealer.activity.mine.AddressActivity;
import com.pridatia.dealer.activity.mine.BeanActivity;
import com.pridatia.dealer.activity.mine.CouponsActivity;
import com.pridatia.dealer.activity.mine.DistributionActivity;
import com.pridatia.dealer.activity.mine.EditAddressActivity;
import com.pridatia.dealer.activity.mine.NewsActivity;
import com.pridatia.dealer.activity.mine.NewsDetailActivity;
import com.pridatia.dealer.activity.mine.SystemNewsActivity;
import com.pridatia.dealer.activity.mine.WebSysDetailActivity;
import com.pridatia.dealer.push.MessageReceiver;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import android.content.Intent;
import android.view.View;

public class MineTest extends AppTest {
    /**
     * Static so the count carries across test methods; JUnit makes a new instance for each test,
     * so an instance field would give every test the same phone and the same member.
     */
    private static int phones = 0;

    /**
     * Appends the counter as four zero-padded digits, so counter 0 gives the suffix 0000 and
     * counter 11 gives 0011. Past 9999 the suffix grows to five digits and the number gets longer.
     */
    private static String phone() {
        return "1310000" + String.format("%04d", phones++);
    }

    /** The member reaches the main screen and opens the Mine tab. */
    private static MainActivity mine(String phone) {
        // Every test uses the same password, so only the phone tells one member from another.
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        AppHost.mineTab(main);
        return main;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if the activity has no view with that id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks in from the Mine tab and confirms the success dialog, then waits for the label to
     * change to the signed state; a second tap must bring the already-signed dialog instead of a
     * second check-in.
     */
    @Test
    public void signingInTwiceOnADayShowsAlreadySigned() {
        String phone = phone();
        MainActivity main = mine(phone);
        // The tab fills in asynchronously, so the test waits until the button exists and shows the
        // not-yet-signed label before it taps.
        until(() -> main.findViewById(R.id.tv_sign) != null && "签到".equals(((TextView) main.findViewById(R.id.tv_sign)).getText().toString()));
        main.findViewById(R.id.tv_sign).performClick();
        android.support.v7.app.AlertDialog signed = (android.support.v7.app.AlertDialog) AppHost.dialog("签到成功");
        signed.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "已签到".equals(((TextView) main.findViewById(R.id.tv_sign)).getText().toString()));
        // Moves the main looper's clock on by 100 ms, so tasks delayed after the first check-in
        // run before the second tap.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        main.findViewById(R.id.tv_sign).performClick();
        AppHost.dialog("今天已经签到过了");
    }

    /**
     * An empty feedback submit must only give the prompt toast; the text typed afterwards must be
     * found in the backend's feedback store.
     */
    @Test
    public void theCommonQuestionsShow_andFeedbackReachesThePlatformButNotEmpty() {
        String phone = phone();
        MainActivity main = mine(phone);
        until(() -> main.findViewById(R.id.ll_connect) != null && main.findViewById(R.id.ll_connect).isShown());
        main.findViewById(R.id.ll_connect).performClick();
        com.pridatia.dealer.activity.mine.ClientActivity client = AppHost.next(main, com.pridatia.dealer.activity.mine.ClientActivity.class);
        until(() -> AppHost.texts(client.getWindow().getDecorView()).contains("如何提现？"));
        AppHost.click(client, R.id.ll_feedback);
        com.pridatia.dealer.activity.mine.FeedBackActivity feedback = AppHost.next(client, com.pridatia.dealer.activity.mine.FeedBackActivity.class);
        AppHost.click(feedback, R.id.btn_titlebar_right);
        AppHost.toast("请输入反馈建议");
        AppHost.type(feedback, R.id.et_client_suggest, "希望增加批量导入商品");
        AppHost.click(feedback, R.id.btn_titlebar_right);
        AppHost.toast("提交成功");
        // Checked in the backend, so the success toast alone is not enough for the test to pass.
        org.junit.Assert.assertTrue(AppHost.backend().feedback().contains("希望增加批量导入商品"));
    }

    /**
     * Saves a nickname that is too short and then a valid one, uploads an avatar through the photo
     * dialog and cropping, and expects the Mine tab to load the avatar through Glide.
     */
    @Test
    public void theNicknameAndTheAvatarAreChangedFromTheProfile() {
        String phone = phone();
        MainActivity main = mine(phone);
        until(() -> main.findViewById(R.id.img_avatar) != null && main.findViewById(R.id.img_avatar).isShown());
        main.findViewById(R.id.img_avatar).performClick();
        com.pridatia.dealer.activity.mine.MineInfoActivity info = AppHost.next(main, com.pridatia.dealer.activity.mine.MineInfoActivity.class);
        // The default name is the prefix plus phone.substring(7), the last four digits; counter 5
        // gives a phone ending in 0005, so the name ends in 0005.
        until(() -> ("用户" + phone.substring(7)).equals(((TextView) info.findViewById(R.id.tv_userName)).getText().toString()));
        AppHost.click(info, R.id.ll_user_nick);
        com.pridatia.dealer.activity.mine.NickActivity nick = AppHost.next(info, com.pridatia.dealer.activity.mine.NickActivity.class);
        // Two characters, below the 4-to-20 range the toast names, so this save must be refused.
        AppHost.type(nick, R.id.et_nick, "五金");
        AppHost.click(nick, R.id.tv_app);
        AppHost.toast("请输入4-20个字");
        AppHost.type(nick, R.id.et_nick, "老王五金店");
        AppHost.click(nick, R.id.tv_app);
        AppHost.toast("昵称已修改");
        // Hands the nickname screen's result code and intent to the profile screen as its activity
        // result; under Robolectric the test does this itself, and the profile name is checked
        // only afterwards.
        org.robolectric.Shadows.shadowOf(info).receiveResult(org.robolectric.Shadows.shadowOf(info).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(nick).getResultCode(), org.robolectric.Shadows.shadowOf(nick).getResultIntent());
        until(() -> "老王五金店".equals(((TextView) info.findViewById(R.id.tv_userName)).getText().toString()));

        // Both permissions are granted first because the avatar row leads to the camera and to
        // stored pictures.
        AppHost.grant(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        AppHost.click(info, R.id.ll_user_head);
        AppHost.shown(com.pridatia.dealer.widget.PickPhotoDialog.class).findViewById(R.id.takePhoto).performClick();
        AppHost.pickAndCrop(info);
        AppHost.toast("logo修改成功");
        AppHost.comeBack(main); // the Mine tab loads the new avatar from its address
        // A GlideDrawable in the avatar view shows that Glide has finished loading the new image
        // into it.
        until(() -> ((ImageView) main.findViewById(R.id.img_avatar)).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    /**
     * A check-in seeded for yesterday makes today's check-in the second in a row. The history
     * starts with a +6 row, today adds +7, and the bean total becomes 6 + 7 = 13.
     */
    @Test
    public void signingInOnThePointsPageCountsTheDaysInARow_andAddsOneHistoryRow() {
        String phone = phone();
        // The member is set up here instead of through mine(), because yesterday's check-in must
        // exist before the member signs in.
        AppHost.backend().addMember(phone, "secret123");
        AppHost.backend().signedInYesterday(phone);
        AppHost.backend().openShop(phone, "店铺");
        MainActivity main = AppHost.signIn(phone, "secret123");
        AppHost.mineTab(main);
        main.findViewById(R.id.ll_bean).performClick();
        BeanActivity bean = AppHost.next(main, BeanActivity.class);
        ListView history = bean.findViewById(R.id.lv_sign_list);
        until(() -> "已连续签到1天".equals(text(bean, R.id.tv_sign_day)) && AppHost.texts(history).contains("+6"));
        AppHost.click(bean, R.id.btn_sign_bean);
        android.support.v7.app.AlertDialog signed = (android.support.v7.app.AlertDialog) AppHost.dialog("签到成功");
        signed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "已连续签到2天".equals(text(bean, R.id.tv_sign_day)) && "13".equals(text(bean, R.id.tv_bean_num)));
        until(() -> java.util.Arrays.asList("+7", "+6").equals( // the history reloads from page 1
                AppHost.texts(history).stream().filter(t -> t.startsWith("+")).collect(java.util.stream.Collectors.toList())));
    }

    /**
     * One coupon is expected to be usable, and the one given with -1 to be expired. The Mine tab
     * counts only the usable one, and the coupon tabs show 1, 0 and 1.
     */
    @Test
    public void theCouponsAreSortedIntoUnusedUsedAndExpired() {
        String phone = phone();
        AppHost.backend().addMember(phone, "secret123");
        AppHost.backend().giveCoupon(phone, "10", "100", 30);
        AppHost.backend().giveCoupon(phone, "5", "50", -1);
        AppHost.backend().openShop(phone, "店铺");
        MainActivity main = AppHost.signIn(phone, "secret123");
        AppHost.mineTab(main);
        until(() -> main.findViewById(R.id.tv_coupons_num) != null && "1张".equals(((TextView) main.findViewById(R.id.tv_coupons_num)).getText().toString()));
        main.findViewById(R.id.ll_coupons).performClick();
        CouponsActivity coupons = AppHost.next(main, CouponsActivity.class);
        until(() -> AppHost.texts(coupons.findViewById(R.id.tabLayout)).containsAll(java.util.Arrays.asList("未使用(1)", "已使用(0)", "已失效(1)")));
        // The usable coupon's amount of 10 must appear in the pager, so the unused tab is the one
        // shown first.
        until(() -> AppHost.texts(coupons.findViewById(R.id.pager)).contains("10"));
    }

    /**
     * Adds two addresses, expects the first one added to carry the default icon, deletes it, and
     * expects the remaining address to take the default icon.
     */
    @Test
    public void addressesAreAdded_theDefaultMovesWhenItIsDeleted() {
        MainActivity main = mine(phone());
        main.findViewById(R.id.ll_goods_address).performClick();
        AddressActivity addresses = AppHost.next(main, AddressActivity.class);
        until(() -> addresses.findViewById(R.id.ll_no_address).isShown());
        for (String name : new String[]{"张三", "李四"}) {
            org.robolectric.shadows.ShadowToast.reset(); // each round waits for its own toasts
            AppHost.click(addresses, R.id.btn_adber);
            EditAddressActivity edit = AppHost.next(addresses, EditAddressActivity.class);
            AppHost.type(edit, R.id.et_name, name);
            AppHost.type(edit, R.id.et_tel, "13800001111");
            AppHost.click(edit, R.id.btn_save);
            // The first save comes before a region is picked, so it must be refused with the
            // region prompt.
            AppHost.toast("请选择省市区");
            // Lets the refused save and its toast finish before the region dialog opens.
            AppHost.settle();
            // Confirming the picker without changing it gives the region prefix seen in the
            // expected address text below.
            AppHost.click(edit, R.id.btn_address_select);
            ((android.app.AlertDialog) AppHost.dialog("确定")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.type(edit, R.id.et_detail_address, "建国路1号");
            AppHost.click(edit, R.id.btn_save);
            AppHost.toast("添加地址成功");
            AppHost.comeBack(addresses);
        }
        ListView list = addresses.findViewById(R.id.list_address);
        until(() -> list.getChildCount() == 2);
        // Keeps only the texts that contain a 1, which here are each row's name-and-phone line and
        // its address line, in list order.
        assertEquals(java.util.Arrays.asList("张三  13800001111", "北京市北京市东城区建国路1号", "李四  13800001111", "北京市北京市东城区建国路1号"),
                AppHost.texts(list).stream().filter(t -> t.contains("1")).collect(java.util.stream.Collectors.toList()));
        assertEquals(R.drawable.icon_select, defaultIcon(list, 0));
        assertEquals(R.drawable.no_group_select, defaultIcon(list, 1));
        list.getChildAt(0).findViewById(R.id.tv_address_delete).performClick();
        AppHost.toast("地址已删除");
        // Once the default row is gone, the single row left must now show the default icon.
        until(() -> list.getChildCount() == 1 && defaultIcon(list, 0) == R.drawable.icon_select);
        assertTrue(AppHost.texts(list).contains("李四  13800001111"));
    }

    /**
     * Reads the drawable resource the row's icon was created from, using Robolectric's record of
     * it, which tells the selected icon from the unselected one.
     */
    private static int defaultIcon(ListView list, int row) {
        ImageView icon = list.getChildAt(row).findViewById(R.id.img_address_default);
        return org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a team under the test member with one member on each level. With no earnings, cashing
     * out is refused. After the invited shop's order of 10 × 25.00 is shipped and confirmed, 5.00
     * must be cashable, and cashing moves it to the balance.
     */
    @Test
    public void theInviteCodeAndBothTeamLevelsShow_nothingToCashIsRefused_andAnInvitedShopsOrderEarnsWhatIsCashed() {
        String phone = phone();
        // The third argument names the member each new member is tied to, which gives one member
        // on the first level and one on the second.
        AppHost.backend().addMember("15299990001", "secret123", phone);
        AppHost.backend().addMember("15299990002", "secret123", "15299990001");
        MainActivity main = mine(phone);
        main.findViewById(R.id.ll_mydistribution).performClick();
        DistributionActivity distribution = AppHost.next(main, DistributionActivity.class);
        // The invite code shown is expected to be the member's phone.
        until(() -> phone.equals(text(distribution, R.id.tv_invite_code)));
        assertEquals("1人", text(distribution, R.id.tv_oneteam_num));
        assertEquals("1人", text(distribution, R.id.tv_twoteam_num));
        AppHost.click(distribution, R.id.btn_cash_money);
        AppHost.toast("当前无可兑现收益");

        AppHost.backend().openShop("15299990001", "受邀店铺");
        int order = AppHost.backend().placeOrder("15299990001", "张三", "扳手", 10, "25.00", true);
        AppHost.backend().shipped(order);
        AppHost.backend().confirmOrder(order); // 250.00: 2% to the inviter
        // Moves the main looper on by 50 ms, so pending work has run before the page opens again.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        main.findViewById(R.id.ll_mydistribution).performClick();
        DistributionActivity again = AppHost.next(main, DistributionActivity.class);
        until(() -> "5.00".equals(text(again, R.id.tv_can_accumulated_money)));
        AppHost.click(again, R.id.btn_cash_money);
        ((android.app.AlertDialog) AppHost.dialog("确定要将您的分销收入兑换到账户余额中吗?")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.toast("转入余额成功");
        // After cashing out, the cashable figure drops to 0.00, the accumulated total keeps 5.00,
        // and the backend balance holds the same 5.00.
        until(() -> "0.00".equals(text(again, R.id.tv_can_accumulated_money)));
        assertEquals("5.00", text(again, R.id.tv_accumulated_money));
        assertEquals("5.00", AppHost.backend().balance(phone));
        // Taps the second-level row on the first distribution page and expects the level page that
        // opens to be titled for the second-level team.
        AppHost.click(distribution, R.id.ll_level_02);
        assertEquals("二级团队", text(AppHost.next(distribution, com.pridatia.dealer.activity.mine.DistributionLevelActivity.class), R.id.tv_titlebar_title));
    }

    /**
     * Two unread messages, one with a link, start the count at 2, and reading one drops it to 1.
     * Then a tap on the pushed, linked message opens its detail, and the detail's button loads the
     * link in a WebView.
     */
    @Test
    public void aReadMessageLeavesTheUnreadCount_andAPushedOneOpensItsLink() throws ReflectiveOperationException {
        String phone = phone();
        MainActivity main = mine(phone);
        AppHost.backend().sendMessage(phone, 1, "系统升级", "<p>今晚系统升级</p>", "", 0);
        int pushed = AppHost.backend().sendMessage(phone, 1, "新功能", "<p>新功能上线</p>", "http://127.0.0.1/news", 0);
        main.findViewById(R.id.img_no_msg).performClick();
        NewsActivity news = AppHost.next(main, NewsActivity.class);
        until(() -> "您有2条未读消息".equals(text(news, R.id.tv_system_news)));
        AppHost.click(news, R.id.ll_system_news);
        SystemNewsActivity list = AppHost.next(news, SystemNewsActivity.class);
        ListView rows = list.findViewById(R.id.lv_system_news);
        until(() -> AppHost.texts(rows).contains("系统升级"));
        // The second row is expected to hold the message sent first, because its title is what the
        // detail must show.
        rows.getChildAt(1).findViewById(R.id.rl_system_news_detail).performClick();
        NewsDetailActivity detail = AppHost.next(list, NewsDetailActivity.class);
        // No view shows whether the detail marked the message read, so the private flag is read by
        // reflection.
        java.lang.reflect.Field marked = NewsDetailActivity.class.getDeclaredField("isUpdate");
        marked.setAccessible(true);
        until(() -> {
            try {
                return "系统升级".equals(text(detail, R.id.tv_system_detail_title)) && marked.getBoolean(detail); // marked read
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        AppHost.click(detail, R.id.btn_titlebar_left);
        // Hands the detail's result to the message list as its activity result; the row's red dot
        // is checked only after that.
        org.robolectric.Shadows.shadowOf(list).receiveResult(org.robolectric.Shadows.shadowOf(list).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(detail).getResultCode(), org.robolectric.Shadows.shadowOf(detail).getResultIntent());
        until(() -> rows.getChildAt(1).findViewById(R.id.img_red_dot).getVisibility() == View.INVISIBLE);
        AppHost.comeBack(news);
        until(() -> "您有1条未读消息".equals(text(news, R.id.tv_system_news)));

        // The push service shows the message; a tap hands it to the app's receiver and opens the
        // page the message names, with the message under "key_message", as the service does.
        MiPushMessage message = new MiPushMessage();
        // m_id carries the backend id returned for the linked message, so the detail loads that
        // message.
        message.getExtra().put("m_id", String.valueOf(pushed));
        message.getExtra().put(ConstantsUtils.IS_ORDER_NEWS, "false");
        // Calls the receiver directly with the clicked type and the message.
        new MessageReceiver().onReceive(main, new Intent().putExtra("type", PushMessageReceiver.TYPE_CLICKED).putExtra("message", message));
        NewsDetailActivity opened = org.robolectric.Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(main, NewsDetailActivity.class).putExtra("key_message", message)).setup().get();
        until(() -> "新功能".equals(text(opened, R.id.tv_system_detail_title)));
        AppHost.click(opened, R.id.btn_detail);
        WebSysDetailActivity page = AppHost.next(opened, WebSysDetailActivity.class);
        // Robolectric's WebView shadow records the last URL loaded, which must be the link sent
        // with the message.
        assertEquals("http://127.0.0.1/news", org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.wb_website)).getLastLoadedUrl());
    }
}
