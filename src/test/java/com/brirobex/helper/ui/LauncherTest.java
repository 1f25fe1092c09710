/*
 * Checks where the splash screen sends the user. Each test builds ActivityLauncher, advances its
 * main looper past the delay and reads the one screen it started. The saved-login case stores a
 * LoginDataEntity through ShareConfigs before the splash is built, so the route is chosen with it
 * in place.
 */
package com.brirobex.helper.ui;

import android.content.Intent;

import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.login.LoginDataEntity;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.launcher.ActivityLauncher;
import com.brirobex.helper.ui.login.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash routes to the login screen, or to the list when a login is saved. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Intent routeAfterSplash() {
        ActivityController<ActivityLauncher> launcher = Robolectric.buildActivity(ActivityLauncher.class).setup();
        // Nothing may be started after 2000 ms, but after another 600 ms (2600 in all) the
        // launcher has finished and started its next screen, so its delay lies between those two
        // times.
        shadowOf(launcher.get().getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(launcher.get().getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(launcher.get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutSavedLoginShowsLogin() {
        assertEquals(ActivityLogin.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void withSavedLoginShowsTheList() {
        LoginDataEntity login = new LoginDataEntity();
        login.setUserhash("u1");
        // A login with only a user hash set is enough to be routed to the list.
        ShareConfigs.setLoginData(RuntimeEnvironment.getApplication(), login);
        assertEquals(ActivityList.class.getName(), routeAfterSplash().getComponent().getClassName());
    }
}
