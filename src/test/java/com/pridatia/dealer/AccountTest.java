/*
 * Tests of the screens reached from the settings entry of the Mine tab: the version check, the
 * notice switch and sign-out, the about page with its site and agreement, the login password
 * change and the phone number change. Each test signs in a new member who has a shop and the
 * password secret123 through AppHost.mainScreen. It then walks the screens with next, click, type
 * and toast, and where a change must reach the server, it reads the change back from the backend.
 * Phone numbers come from a counter, so no two tests of the class register the same member.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.click;
import static com.pridatia.dealer.AppHost.next;
import static com.pridatia.dealer.AppHost.toast;
import static com.pridatia.dealer.AppHost.type;
import static com.pridatia.dealer.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatia.dealer.activity.mine.AboutActivity;
import com.pridatia.dealer.activity.mine.AccountActivity;
import com.pridatia.dealer.activity.mine.ChangePwdActivity;
import com.pridatia.dealer.activity.mine.SetActivity;
import com.pridatia.dealer.activity.mine.UserRuleActivity;
import com.pridatia.dealer.activity.mine.ValidationNewTelActivity;
import com.pridatia.dealer.activity.mine.WebSiteActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.activity.wallet.ChangeValidationActivity;
import com.pridatia.dealer.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Shadows;

/** Settings, about and the account, from the Mine tab. */
public class AccountTest extends AppTest {
    /**
     * Next suffix for phone(); it only grows, so each call within the class yields a new number.
     */
    private static int phones = 0;

    /**
     * Pads the counter to four digits after the fixed prefix: the first call gives 15100000000,
     * the second 15100000001.
     */
    private static String phone() {
        return "1510000" + String.format("%04d", phones++);
    }

    /** The member opens the settings from the Mine tab. */
    private static SetActivity settings(String phone) {
        // Registers the member with a shop at the backend and signs in from a fresh launch; later
        // steps type this same password, secret123, as the current one.
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        AppHost.mineTab(main);
        main.findViewById(R.id.ll_set).performClick();
        return next(main, SetActivity.class);
    }

    @Test
    public void theAppIsUpToDate_theNoticeSwitchIsKept_andSigningOutLeadsToLogin() {
        SetActivity set = settings(phone());
        // Lets the settings screen's loading requests finish before the version check is tapped.
        AppHost.settle();
        click(set, R.id.ll_ver_update);
        toast("当前已是最新版本");
        // Reading the switch before the tap keeps the check valid whichever state it starts in.
        boolean before = ((Switch) set.findViewById(R.id.sbtn_set_notice)).isChecked();
        click(set, R.id.sbtn_set_notice);
        // The tap must flip the stored setting, which is kept per member id.
        assertEquals(!before, SPUtil.getSwitchOnOff(SPUtil.getMemberId()));
        assertEquals("退出登录", ((TextView) set.findViewById(R.id.btn_exit_login)).getText().toString());
        // Sign-out asks for confirmation in a dialog found by its question text; its positive
        // button confirms.
        click(set, R.id.btn_exit_login);
        ((AlertDialog) AppHost.dialog("是否要注销？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(set, LoginActivity.class);
    }

    @Test
    public void aboutShowsTheSiteAndOpensItAndTheAgreement() {
        SetActivity set = settings(phone());
        click(set, R.id.ll_about);
        AboutActivity about = next(set, AboutActivity.class);
        // The site name arrives after a request, so this waits for it rather than reading it once.
        until(() -> "店主服务平台".equals(((TextView) about.findViewById(R.id.tv_netweb)).getText().toString()));
        click(about, R.id.ll_netweb);
        WebSiteActivity site = next(about, WebSiteActivity.class);
        // Only the URL the web view was last asked to load is checked, by its ending.
        assertTrue(Shadows.shadowOf((android.webkit.WebView) site.findViewById(R.id.wb_website)).getLastLoadedUrl().endsWith("/site"));
        // The about screen can still be tapped after the site screen starts, because under
        // Robolectric starting a screen only records its intent.
        click(about, R.id.ll_user_rule);
        UserRuleActivity rule = next(about, UserRuleActivity.class);
        assertTrue(Shadows.shadowOf((android.webkit.WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/agreement"));
    }

    @Test
    public void theLoginPasswordChangesOnlyWithTheCurrentOne() {
        String phone = phone();
        SetActivity set = settings(phone);
        click(set, R.id.ll_account);
        AccountActivity account = next(set, AccountActivity.class);
        click(account, R.id.ll_change_pwd);
        ChangePwdActivity change = next(account, ChangePwdActivity.class);
        // A wrong current password with a five-character new one: the length rule is the one
        // reported.
        type(change, R.id.et_cur_pwd, "wrong123");
        type(change, R.id.et_new_pwd, "abc45");
        type(change, R.id.et_again_pwd, "abc45");
        click(change, R.id.btn_confirm_change);
        toast("密码长度6~20");
        // With a valid length, the wrong current password is what is refused now.
        type(change, R.id.et_new_pwd, "newpass456");
        type(change, R.id.et_again_pwd, "newpass456");
        click(change, R.id.btn_confirm_change);
        toast("原密码错误");
        // Only the current field is retyped; the new fields still hold newpass456.
        type(change, R.id.et_cur_pwd, "secret123");
        click(change, R.id.btn_confirm_change);
        toast("登录密码已修改");
        next(change, LoginActivity.class);
        // The backend holds the new password for this number.
        assertTrue(AppHost.backend().hasPassword(phone, "newpass456"));
    }

    @Test
    public void thePhoneChangesAfterBothSmsCodes_andATakenOneIsRefused() {
        String phone = phone();
        // Another member already holds 15199990001, so the new-number screen must refuse it.
        AppHost.backend().addMember("15199990001", "secret123");
        SetActivity set = settings(phone);
        click(set, R.id.ll_account);
        AccountActivity account = next(set, AccountActivity.class);
        click(account, R.id.ll_change_tel);
        ChangeValidationActivity old = next(account, ChangeValidationActivity.class);
        click(old, R.id.btn_get_code);
        // The code is sent to the current number; the wait ends once the backend has recorded it.
        until(() -> AppHost.backend().lastSmsCode(phone) != null);
        type(old, R.id.edit_code, AppHost.backend().lastSmsCode(phone));
        click(old, R.id.btn_change_next);
        ValidationNewTelActivity change = next(old, ValidationNewTelActivity.class);
        type(change, R.id.edit_new_tel, "15199990001");
        // The refusal follows typing alone, with no tap.
        toast("手机号码已存在");
        type(change, R.id.edit_new_tel, "15199990002");
        click(change, R.id.btn_get_code);
        until(() -> AppHost.backend().lastSmsCode("15199990002") != null);
        type(change, R.id.edit_code, AppHost.backend().lastSmsCode("15199990002"));
        // The current password is asked for as well as the new number's code.
        type(change, R.id.edit_old_pwd, "secret123");
        click(change, R.id.btn_change_confirm);
        toast("修改号码成功");
        next(change, LoginActivity.class);
        // The member is now found under the new number, with the password unchanged.
        assertTrue(AppHost.backend().hasPassword("15199990002", "secret123"));
    }
}
