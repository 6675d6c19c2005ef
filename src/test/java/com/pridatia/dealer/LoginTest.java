/*
 * Drives the dealer app's sign-in screens against the backend from AppHost. The tests cover
 * password login, registration with an SMS code, password reset, and WeChat sign-in with phone
 * binding, and they check that a later start signs in by itself. Each test seeds the backend, acts
 * on a screen through type and click, then checks which activity opens with next. SMS codes are
 * read back from the backend once until sees one recorded.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.click;
import static com.pridatia.dealer.AppHost.next;
import static com.pridatia.dealer.AppHost.toast;
import static com.pridatia.dealer.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridatia.dealer.activity.store.CreateStoreActivity;
import com.pridatia.dealer.activity.user.ForgetPwdActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.activity.user.RegistActivity;
import com.pridatia.dealer.activity.user.WXBindPhoneActivity;
import com.pridatia.dealer.activity.user.WelcomeActivity;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

public class LoginTest extends AppTest {
    /**
     * Static because JUnit makes a new instance for each test, so numbers keep rising across
     * tests: the first is 13800000000, the next 13800000001. The four-digit padding keeps them
     * eleven digits only for the first 10000.
     */
    private static int phones = 0;
    private Backend backend;
    private String phone;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        // A fresh number for every test keeps members added in one test from clashing with
        // another's.
        phone = "1380000" + String.format("%04d", phones++);
        // Cleared before any launch so that loginScreen and the other launches move on from the
        // launch screen as the tests expect.
        SPUtil.putIsGuideShow(false);
    }

    /**
     * Launches the app from its start and returns the LoginActivity it moves to.
     */
    private LoginActivity loginScreen() {
        return next(AppHost.launch(), LoginActivity.class);
    }

    @Test
    public void wrongPasswordIsRefused_rightOneRoutesByTheStore() {
        backend.addMember(phone, "secret123");
        LoginActivity login = loginScreen();
        AppHost.logIn(login, phone, "wrong123");
        toast("手机号或密码错误");
        // A refused password leaves the same login screen open, so it is reused for the right
        // password below.
        assertFalse(login.isFinishing());

        AppHost.logIn(login, phone, "secret123");
        // With no shop yet, a good login leads to store creation; after openShop the same account
        // reaches the main screen, so the route depends on the member's shop.
        next(login, CreateStoreActivity.class);

        backend.openShop(phone, "五金店");
        LoginActivity again = loginScreen();
        AppHost.logIn(again, phone, "secret123");
        next(again, MainActivity.class);
    }

    @Test
    public void registerWithSmsCodeAndInviteCode_thenSignedIn() {
        // Takes a number from the same counter with a different prefix, so the inviter can never
        // equal phone.
        String inviter = "1390000" + String.format("%04d", phones++);
        backend.addMember(inviter, "inviter1");
        LoginActivity login = loginScreen();
        click(login, R.id.btn_titlebar_right);
        RegistActivity regist = next(login, RegistActivity.class);
        type(regist, R.id.edit_phone, phone);
        click(regist, R.id.btn_get_code);
        AppHost.until(() -> backend.lastSmsCode(phone) != null);
        type(regist, R.id.edit_code, backend.lastSmsCode(phone));
        type(regist, R.id.edit_pwd, "newpass1");
        type(regist, R.id.edit_invite_code, inviter);
        click(regist, R.id.btn_regist);
        next(regist, CreateStoreActivity.class);
        // A completed registration saves the member id and phone locally.
        assertTrue(SPUtil.getMemberId() > 0);
        assertEquals(phone, SPUtil.getPhone());
    }

    @Test
    public void forgotPasswordSetsANewOne_andSmsCodeLoginWorks() {
        backend.addMember(phone, "oldpass1");
        LoginActivity login = loginScreen();
        click(login, R.id.btn_forget);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_tel, phone);
        click(forget, R.id.btn_code);
        AppHost.until(() -> backend.lastSmsCode(phone) != null);
        type(forget, R.id.et_code, backend.lastSmsCode(phone));
        type(forget, R.id.et_pwd, "newpass2");
        click(forget, R.id.btn_login);
        toast("密码修改成功");

        // The original login screen is still there after the reset, and the old password is now
        // refused.
        AppHost.logIn(login, phone, "oldpass1");
        toast("手机号或密码错误");

        // An SMS-code login for a member with no shop leads to store creation.
        next(AppHost.codeLogIn(login, phone), CreateStoreActivity.class);
    }

    /** WeChat signs the user in and hands its answer to the app's WeChat page. */
    private void weChatAnswers() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // The union id is built from phone, so bindWeChat can check that the app saved exactly
        // this value.
        resp.code = backend.weChatAuthorize("union-" + phone, "微信用户");
        // Built directly, and onResp is fed the answer; the helper returns only after the page has
        // closed.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        AppHost.until(entry::isFinishing);
    }

    /** The user signs in with WeChat on the login screen and binds the phone by its SMS code; returns the bind screen. */
    private WXBindPhoneActivity bindWeChat() {
        LoginActivity login = loginScreen();
        weChatAnswers();
        // A WeChat user the backend does not know is sent to the bind page.
        WXBindPhoneActivity bind = next(login, WXBindPhoneActivity.class);
        assertEquals("union-" + phone, SPUtil.getUnionId());
        type(bind, R.id.edit_phone, phone);
        click(bind, R.id.btn_get_code);
        AppHost.until(() -> backend.lastSmsCode(phone) != null);
        type(bind, R.id.edit_code, backend.lastSmsCode(phone));
        click(bind, R.id.btn_bind);
        return bind;
    }

    @Test
    public void unknownWeChatUserBindsAPhoneAndIsSignedIn() {
        next(bindWeChat(), CreateStoreActivity.class);
        assertEquals(phone, SPUtil.getPhone());
    }

    @Test
    public void whenWeChatNoLongerTakesItsTokenTheNextStartSignsInThroughWeChatAgain() {
        backend.addMember(phone, "secret123");
        backend.openShop(phone, "五金店");
        // The member already has a shop, so binding leads to the main screen.
        next(bindWeChat(), MainActivity.class);
        backend.weChatTokensRunOut();
        // Taken before the launch so it can detect the WeChat request that this launch makes.
        java.util.function.BooleanSupplier asked = AppHost.weChatAsked();
        WelcomeActivity welcome = AppHost.launch();
        AppHost.until(asked); // the app asks WeChat to sign in again
        weChatAnswers();
        next(welcome, MainActivity.class);
    }

    @Test
    public void nextStartLogsInWithTheSavedAccount() {
        backend.addMember(phone, "secret123");
        backend.openShop(phone, "五金店");
        AppHost.logIn(loginScreen(), phone, "secret123");
        // Waits until the auto-login flag is saved; a relaunch before that would not sign in by
        // itself.
        AppHost.until(SPUtil::getAutoStatus);

        WelcomeActivity welcome = AppHost.launch();
        next(welcome, MainActivity.class);
    }
}
