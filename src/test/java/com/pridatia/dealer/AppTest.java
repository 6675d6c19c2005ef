package com.pridatia.dealer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of the app under Robolectric; it ends when no request of the app is left on its way, and
 * the screens it opened no longer take events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @After
    public void settle() throws ReflectiveOperationException {
        AppHost.settle();
        // The screens of this test are gone with it; their event subscriptions go too.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
