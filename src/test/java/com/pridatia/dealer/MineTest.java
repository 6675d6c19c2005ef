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
}
