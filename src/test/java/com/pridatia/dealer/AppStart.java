/*
 * Walks a fresh launch under Robolectric from the welcome screen through the guide to the login
 * screen, printing each screen's visible texts. It then draws the login screen into a bitmap and
 * writes it as target/login.png. Native graphics mode makes the drawing produce real pixels.
 */
package com.pridatia.dealer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pridatia.dealer.activity.user.GuideActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the backend stand-in and the launcher activity under Robolectric, printing
 * what each screen shows on the way to the login screen, which is saved as target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // server() also points the app's base URLs at this address through system properties.
        System.out.println("backend stand-in at " + AppHost.server().baseUrl());
        WelcomeActivity welcome = AppHost.launch();
        show(welcome);
        GuideActivity guide = AppHost.next(welcome, GuideActivity.class);
        show(guide);
        guide.findViewById(R.id.btn_guide_start).performClick();
        LoginActivity login = AppHost.next(guide, LoginActivity.class);
        show(login);
        View root = login.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the window; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, so the target folder must
        // already exist there.
        File png = new File("target/login.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppHost.texts(activity.getWindow().getDecorView()));
    }
}
