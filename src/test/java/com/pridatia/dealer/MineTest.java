package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.until;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatia.dealer.activity.user.MainActivity;

import org.junit.Test;

public class MineTest extends AppTest {
    private static int phones = 0;

    @Test
    public void signingInTwiceOnADayShowsAlreadySigned() {
        String phone = "1310000" + String.format("%04d", phones++);
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        ViewGroup tabs = main.findViewById(R.id.tab);
        until(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();
        until(() -> main.findViewById(R.id.tv_sign) != null && "签到".equals(((TextView) main.findViewById(R.id.tv_sign)).getText().toString()));
        main.findViewById(R.id.tv_sign).performClick();
        android.support.v7.app.AlertDialog signed = (android.support.v7.app.AlertDialog) AppHost.dialog("签到成功");
        signed.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "已签到".equals(((TextView) main.findViewById(R.id.tv_sign)).getText().toString()));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        main.findViewById(R.id.tv_sign).performClick();
        AppHost.dialog("今天已经签到过了");
    }

    @Test
    public void theCommonQuestionsShow_andFeedbackReachesThePlatformButNotEmpty() {
        String phone = "1310000" + String.format("%04d", phones++);
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        ViewGroup tabs = main.findViewById(R.id.tab);
        until(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();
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
        org.junit.Assert.assertTrue(AppHost.backend().feedback().contains("希望增加批量导入商品"));
    }

    @Test
    public void theNicknameIsChangedFromTheProfile() {
        String phone = "1310000" + String.format("%04d", phones++);
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        ViewGroup tabs = main.findViewById(R.id.tab);
        until(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();
        until(() -> main.findViewById(R.id.img_avatar) != null && main.findViewById(R.id.img_avatar).isShown());
        main.findViewById(R.id.img_avatar).performClick();
        com.pridatia.dealer.activity.mine.MineInfoActivity info = AppHost.next(main, com.pridatia.dealer.activity.mine.MineInfoActivity.class);
        until(() -> ("用户" + phone.substring(7)).equals(((TextView) info.findViewById(R.id.tv_userName)).getText().toString()));
        AppHost.click(info, R.id.ll_user_nick);
        com.pridatia.dealer.activity.mine.NickActivity nick = AppHost.next(info, com.pridatia.dealer.activity.mine.NickActivity.class);
        AppHost.type(nick, R.id.et_nick, "五金");
        AppHost.click(nick, R.id.tv_app);
        AppHost.toast("请输入4-20个字");
        AppHost.type(nick, R.id.et_nick, "老王五金店");
        AppHost.click(nick, R.id.tv_app);
        AppHost.toast("昵称已修改");
        org.robolectric.Shadows.shadowOf(info).receiveResult(org.robolectric.Shadows.shadowOf(info).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(nick).getResultCode(), org.robolectric.Shadows.shadowOf(nick).getResultIntent());
        until(() -> "老王五金店".equals(((TextView) info.findViewById(R.id.tv_userName)).getText().toString()));
    }
}
