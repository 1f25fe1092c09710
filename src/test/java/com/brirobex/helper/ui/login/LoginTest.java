/*
 * Checks ActivityLogin against the test server. A correct login finishes the screen, opens the
 * loaded activity list and is remembered, so the launcher later skips the login. A wrong password
 * keeps the screen with the server's toast and saves no login. Each bad input gives its own toast
 * and sends nothing. TestServer.fresh() resets the server and the saved state at the start of
 * every test.
 */
package com.brirobex.helper.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.activity_list.ActivityListEntity.DataBean.PartyListBean;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.launcher.ActivityLauncher;
import com.brirobex.helper.view.EditLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: logging in through ActivityLogin against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Fills both fields and presses commit. Both fields are EditLayout wrappers, so their inner
     * EditText is set.
     */
    private static void type(Activity login, String mobile, String pwd) {
        ((EditLayout) login.findViewById(R.id.edit_mobile)).getEditText().setText(mobile);
        ((EditLayout) login.findViewById(R.id.edit_pwd)).getEditText().setText(pwd);
        login.findViewById(R.id.login_commit).performClick();
    }

    /**
     * Pops the next started intent, so each call consumes one. It gives null when nothing further
     * was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** No key saved yet: the login fetches it, sends the encrypted password, opens the list. */
    @Test
    public void seededLoginOpensTheListAndIsKeptForTheNextStart() throws Exception {
        TestServer.fresh();
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, "13800138000", "123456");
        // The screen finishes only after the server has accepted the login, and the list intent is
        // queued then.
        Wait.until(login::isFinishing);
        Intent list = next();
        assertEquals(ActivityList.class.getName(), list.getComponent().getClassName());
        ListView items = Robolectric.buildActivity(ActivityList.class, list).setup().get()
                .findViewById(R.id.pullableListView);
        Wait.until(() -> items.getAdapter().getCount() > 0);
        assertEquals("产品发布会直播", ((PartyListBean) items.getAdapter().getItem(0)).getTitle());

        Activity launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        // Advances the launcher's looper 2.6 s of virtual time so its delayed jump runs. The jump
        // must reach the list and not the login, which shows the login was saved.
        shadowOf(launcher.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(ActivityList.class.getName(), next().getComponent().getClassName());
    }

    /** The key fetched at start is used; a wrong password keeps the screen with the server's word. */
    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        TestServer.fresh();
        Robolectric.buildActivity(ActivityLauncher.class).setup();
        // The launcher fetches the public key in the background. Waiting for it means the login
        // below uses the saved key instead of fetching one.
        Wait.until(() -> !ShareConfigs.getPublicKey().isEmpty());
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, "13800138000", "654321");
        Wait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused password leaves no login data stored.
        assertNull(ShareConfigs.getLoginData(login));
    }

    /** Empty mobile, malformed mobile, empty password: each its own toast, and nothing sent. */
    @Test
    public void inputChecksSendNothing() throws Exception {
        TestServer.fresh();
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        String[][] cases = {{"", "123456", "请输入手机号"}, {"2380013800", "123456", "手机号格式不正确"},
                {"13800138000", "", "请输入密码"}};
        for (String[] c : cases) {
            type(login, c[0], c[1]);
            // Idles a second of virtual time so that any delayed toast or request shows up before
            // the check.
            shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No dialog was ever shown, and the key is still empty, so not even the key request went
        // out.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", ShareConfigs.getPublicKey());
    }
}
