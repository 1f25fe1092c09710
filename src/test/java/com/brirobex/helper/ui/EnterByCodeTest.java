/*
 * Tests the two ways into an activity's capture screen. MonitorByCode takes an activity id and a
 * code, and ActivityInputCode takes a code for an activity that arrives in its intent. Each test
 * logs in against TestServer, builds the screen with Robolectric and fills its EditText fields
 * through an enter helper, which also calls the screen's confirm method. The test then waits until
 * the screen finishes with ActivityCaptureType started, or until a toast, dialog or status text
 * appears. Started screens are read through next(), which removes each intent it returns, so a
 * null means nothing was started.
 */
package com.brirobex.helper.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.main.ActivityInputCode;
import com.brirobex.helper.ui.monitor.MonitorByCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: entering an activity by its id and code, or by its access code. */
@RunWith(RobolectricTestRunner.class)
public class EnterByCodeTest {

    private static final String FINISHED = "1ca71f8c4aa76b2d7fc2fba5d8fd6848"; // activity 1, code 1111

    /**
     * getNextStartedActivity pops the oldest intent the application has started, or returns null
     * when the queue is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void enter(MonitorByCode page, String id, String code) {
        ((EditText) page.findViewById(R.id.input_id)).setText(id);
        ((EditText) page.findViewById(R.id.input_code)).setText(code);
        // The null stands in the View argument of a click handler; validation and the server
        // request start from this call.
        page.ok(null);
    }

    /**
     * Builds the page with the extra its callers give it: an ActivityMessageDetailEntity carrying
     * only the hash, under "activity". setup() then drives the lifecycle through resume.
     */
    private static ActivityInputCode inputCode(String hash) {
        ActivityMessageDetailEntity activity = new ActivityMessageDetailEntity();
        activity.setHash(hash);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInputCode.class).putExtra("activity", activity);
        return Robolectric.buildActivity(ActivityInputCode.class, intent).setup().get();
    }

    private static void enter(ActivityInputCode page, String code) {
        ((EditText) page.findViewById(R.id.et_content)).setText(code);
        page.doNext(null);
    }

    @Test
    public void idAndCodeOpenTheActivity() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        MonitorByCode page = Robolectric.buildActivity(MonitorByCode.class).setup().get();
        // The id 12 and code 2332 lead to the live activity, as the hash assertion below checks.
        enter(page, "12", "2332");
        // The server answers asynchronously, so the started intent is read only after the page has
        // finished.
        Wait.until(page::isFinishing);
        Intent opened = next();
        assertEquals(ActivityCaptureType.class.getName(), opened.getComponent().getClassName());
        assertEquals(TestServer.LIVE_ACTIVITY,
                ((ActivityMessageDetailEntity) opened.getParcelableExtra("activity")).getHash());
    }

    /** Empty fields, an unknown id, a wrong code and a finished activity each stop with their word. */
    @Test
    public void idAndCodeRefusals() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        MonitorByCode page = Robolectric.buildActivity(MonitorByCode.class).setup().get();
        // The two empty-field checks toast at once without a request, so they are asserted
        // directly; every later case needs a server answer and is polled with Wait.until.
        enter(page, "", "2332");
        assertEquals("请输入活动ID", ShadowToast.getTextOfLatestToast());
        enter(page, "12", "");
        assertEquals("请输入活动口令", ShadowToast.getTextOfLatestToast());
        enter(page, "99", "2332");
        Wait.until(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Id 12 with the code that belongs to FINISHED is refused in a dialog, while id 1 with
        // that code passes the code check and is stopped as finished.
        enter(page, "12", "1111");
        Wait.until(() -> "口令错误,请重新输入".equals(Screens.dialogText()));
        enter(page, "1", "1111");
        Wait.until(() -> "活动已结束,无法进行监控".equals(Screens.dialogText()));
        // None of the refusals may close the page or start a screen.
        assertFalse(page.isFinishing());
        assertEquals(null, next());
    }

    @Test
    public void accessCodeOpensTheActivity() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ActivityInputCode page = inputCode(TestServer.LIVE_ACTIVITY);
        enter(page, "2332");
        Wait.until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(ActivityCaptureType.class.getName(), next().getComponent().getClassName());
    }

    /** An empty code, the server's refusal, and a finished activity keep the page. */
    @Test
    public void accessCodeRefusals() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ActivityInputCode page = inputCode(TestServer.LIVE_ACTIVITY);
        enter(page, "");
        assertEquals("请输入活动口令", ShadowToast.getTextOfLatestToast());
        // A code the server refuses comes back in a dialog, not a toast.
        enter(page, "0000");
        Wait.until(() -> "口令错误,请重新输入".equals(Screens.dialogText()));

        // A second page for the finished activity reports its state in the activity_state
        // TextView, so the wait polls until that text is non-empty.
        ActivityInputCode finished = inputCode(FINISHED);
        enter(finished, "1111");
        TextView state = finished.findViewById(R.id.activity_state);
        Wait.until(() -> state.getText().length() > 0);
        assertEquals(finished.getString(R.string.monitor_activity_finish), state.getText().toString());
        // Both pages must still be open after their refusals.
        assertTrue(!page.isFinishing() && !finished.isFinishing());
    }
}
