/*
 * Checks what a launch of the app leads to. A first run opens the guide and then the login form,
 * and a later launch goes straight to login. A published newer version holds the start on the
 * update dialog. Each test launches the welcome screen through AppHost and follows the activities
 * it starts. The @After hook resets the published version so later tests are not held at the
 * update dialog.
 */
package com.pridatia.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pridatia.dealer.activity.user.GuideActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

public class StartTest extends AppTest {

    @After
    public void noNewVersion() {
        // Runs after every test, so each one leaves version 216 published. That is the value under
        // which a launch goes on past the version check.
        AppHost.backend().publishVersion(216, "", "", 0);
    }

    @Test
    public void firstRunShowsTheGuideThenTheLoginForm_nextRunGoesStraightToLogin() {
        WelcomeActivity welcome = AppHost.launch();
        GuideActivity guide = AppHost.next(welcome, GuideActivity.class);
        // The welcome screen finishes itself once it hands over to the guide.
        assertTrue(welcome.isFinishing());

        guide.findViewById(R.id.btn_guide_start).performClick();
        LoginActivity login = AppHost.next(guide, LoginActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertTrue(login.findViewById(R.id.edit_tel).isShown());
        assertTrue(login.findViewById(R.id.btn_login).isShown());

        // The guide was shown earlier in this test, so a second launch skips it and opens the
        // login form directly.
        WelcomeActivity again = AppHost.launch();
        AppHost.next(again, LoginActivity.class);
    }

    @Test
    public void withNoVersionPublishedTheStartStillGoesOn() {
        // Version 0 stands for nothing published; the start must not stop on the version check.
        AppHost.backend().publishVersion(0, "", "", 0);
        AppHost.next(AppHost.launch(), GuideActivity.class);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogInsteadOfGoingOn() {
        AppHost.backend().publishVersion(217, "http://127.0.0.1/none.apk", "修复了一些问题", 0);
        // Write storage is granted so the update dialog can appear without a permission prompt
        // first.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = AppHost.launch();
        Dialog dialog = AppHost.dialog("发现新版本");
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("修复了一些问题"));
        // One second of idling covers any delayed hand-over the welcome screen would schedule.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Drains every intent started from the welcome screen. An intent with a component would
        // open another screen of the app, so only intents without one are allowed.
        for (Intent i = Shadows.shadowOf(welcome).getNextStartedActivity(); i != null; i = Shadows.shadowOf(welcome).getNextStartedActivity()) {
            assertTrue("the start stays on the update dialog", i.getComponent() == null);
        }
    }
}
