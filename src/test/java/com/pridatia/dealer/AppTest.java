package com.pridatia.dealer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app under Robolectric; it ends when no request of the app is left on its way. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @After
    public void settle() {
        AppHost.settle();
    }
}
