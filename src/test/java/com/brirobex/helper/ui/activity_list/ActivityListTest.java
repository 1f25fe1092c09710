/*
 * Robolectric tests of the activity list screen. They cover its first page, load-more and refresh,
 * the drawer's user data and links, the empty state for a user with no activities, and the error
 * state when every request fails. Gestures go through drag, which sends the pull-to-refresh layout
 * a down, ten moves and an up. pull scrolls the list to the needed edge, drags, and waits for the
 * state text to show success and then return to its idle prompt. For the main user the stub server
 * serves ten activities on page one and two on page two, as the asserted counts show.
 */
package com.brirobex.helper.ui.activity_list;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.activity_list.ActivityListEntity.DataBean.PartyListBean;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.create.CreateEntity;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.user.ActivitySetting;
import com.brirobex.helper.ui.user.ActivityWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the activity list, its pages, its empty and error states and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {

    /**
     * The application handed to TestServer and used for the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A finger drag on the pull-to-refresh layout, from one height to another. */
    private static void drag(View layout, float fromY, float toY) {
        // All events share the down time t, as one gesture must; their event times step on from
        // it.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten moves split the distance evenly: from 400 to 0 the y values are 360, 320 and so on
        // down to 0, so the layout sees a gradual drag rather than a jump.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        // The up comes at t + 120, 20 ms after the last move at t + 100, at the end position,
        // which releases the pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Pulls the list's end (up: load more) or top (down: refresh) as a finger would, and waits
     * until the layout has shown the answer and closed again.
     */
    private static void pull(ActivityList screen, boolean up) throws Exception {
        final ListView list = screen.findViewById(R.id.pullableListView);
        // edge is the last adapter position when pulling up and 0 when pulling down; an empty
        // adapter would give -1, so pull needs a list that has rows.
        final int edge = up ? list.getAdapter().getCount() - 1 : 0;
        list.setSelection(edge);
        // setSelection takes effect on the next layout, so the drag is sent only once the edge row
        // is the last or first visible one.
        Wait.until(() -> (up ? list.getLastVisiblePosition() : list.getFirstVisiblePosition()) == edge);
        // Load-more and refresh each have their own state label and strings, so all three look-ups
        // switch on up.
        final TextView state = screen.findViewById(up ? R.id.loadstate_tv : R.id.state_tv);
        final String done = screen.getString(up ? R.string.load_succeed : R.string.refresh_succeed);
        final String rest = screen.getString(up ? R.string.pullup_to_load : R.string.pull_to_refresh);
        // Up drags from y 400 to 0, the finger moving up at the list's end; down drags from 0 to
        // 500 at its top.
        drag(screen.findViewById(R.id.refresh_layout), up ? 400 : 0, up ? 0 : 500);
        // The two waits keep order: the success text first, then the idle prompt, which means the
        // answer was shown and the layout closed again.
        Wait.until(() -> state.getText().toString().equals(done));
        Wait.until(() -> state.getText().toString().equals(rest));
    }

    /**
     * Reads the title from the adapter's data item rather than the row view; the item must be a
     * PartyListBean.
     */
    private static String title(ListView list, int position) {
        return ((PartyListBean) list.getAdapter().getItem(position)).getTitle();
    }

    /**
     * For the main user the list shows ten rows and the first row's title, time and state. The
     * drawer shows nickname, plan type and the plan's end date. Loading more adds two rows, the
     * twelfth with a known title, and a refresh returns to page one's ten. The drawer's setting
     * and service items start ActivitySetting and the web view with the business URL.
     */
    @Test
    public void showsPagesRefreshesAndTheUserInTheDrawer() throws Exception {
        TestServer.loggedIn(app);
        final ActivityList screen = Screens.loadedList().get();
        final ListView list = screen.findViewById(R.id.pullableListView);
        assertEquals(10, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so these texts come from the
        // adapter's binding of item 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("产品发布会直播", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().contains("2025-06-01 14:00"));
        assertEquals("直播中", ((TextView) row.findViewById(R.id.btn_type)).getText().toString());

        final TextView nickname = screen.findViewById(R.id.tv_mobile);
        // The nickname is filled in later than the list, so the test waits for non-empty text
        // before comparing.
        Wait.until(() -> nickname.getText().length() > 0);
        assertEquals("活动助手", nickname.getText().toString());
        assertEquals("账户类型：套餐", ((TextView) screen.findViewById(R.id.user_type)).getText().toString().trim());
        // The expected end date uses yyyy-MM-dd in the JVM's default time zone; the screen has to
        // produce the same string to match.
        assertEquals(screen.getString(R.string.user_type_2_des,
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893427200000L))),
                ((TextView) screen.findViewById(R.id.user_type_left)).getText().toString());

        pull(screen, true);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("公司年会", title(list, 11));
        // Refresh replaces the rows with page one instead of adding to them, so the count falls
        // from 12 back to 10.
        pull(screen, false);
        assertEquals(10, list.getAdapter().getCount());

        screen.findViewById(R.id.menu_setting).performClick();
        // The click only queues the start intent; nextStarted waits for it and takes it off the
        // queue.
        assertEquals(ActivitySetting.class.getName(), Screens.nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.menu_server).performClick();
        android.content.Intent contact = Screens.nextStarted();
        assertEquals(ActivityWebView.class.getName(), contact.getComponent().getClassName());
        assertEquals(Commons.BUSINESS_URL, contact.getStringExtra("url"));
    }

    /**
     * Another client adds an activity between page loads, which shifts the server's pages by one.
     * Load-more must still show 12 distinct activities and not the new one. A further load past
     * the last page adds nothing.
     */
    @Test
    public void loadMoreAddsOnlyActivitiesNotShownYet() throws Exception {
        TestServer.loggedIn(app);
        final ActivityList screen = Screens.loadedList().get();
        final ListView list = screen.findViewById(R.id.pullableListView);
        // A new activity made elsewhere moves the oldest one of page 1 to page 2.
        File poster = new File(app.getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            // The add-party request uploads a poster file, so a small JPEG is written first.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        final AtomicReference<String> made = new AtomicReference<>();
        // The map goes from form field to local path; only the poster is sent.
        Map<String, String> files = new HashMap<>(Collections.singletonMap("poster", poster.getPath()));
        // The callback records the new activity's hash; a failure leaves made null, so the wait
        // below times out instead.
        HttpRequest.getInstance().postFileRequest(screen, Params.getAideAddPartyParams("另一台设备创建"), files,
                Methods.METHOD_AIDE_ADD_PARTY, CreateEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        made.set(((CreateEntity) result).getData().getHash());
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                });
        Wait.until(() -> made.get() != null);

        pull(screen, true);
        assertEquals(12, list.getAdapter().getCount());
        // Collecting hashes in a set catches a row shown twice, such as the one pushed from page
        // one to page two, because the set would then hold fewer than 12.
        Set<String> hashes = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            hashes.add(((PartyListBean) list.getAdapter().getItem(i)).getHash());
        }
        assertEquals(12, hashes.size());
        // Page one, where the new activity sits, is not reloaded by load-more, so its hash must be
        // absent.
        assertFalse(hashes.contains(made.get()));

        // The page after the last one is empty: nothing is added.
        pull(screen, true);
        // Still 12, so an empty page leaves the list unchanged.
        assertEquals(12, list.getAdapter().getCount());
    }

    /**
     * The second stub user has no activities: the empty view shows the no-activity string, and the
     * drawer shows the trial plan's remaining sessions and session length.
     */
    @Test
    public void userWithoutActivitiesSeesTheEmptyTextAndTheTrialPlan() throws Exception {
        TestServer.loggedIn(app, TestServer.SECOND_USER);
        final ActivityList screen = Robolectric.buildActivity(ActivityList.class).setup().get();
        final TextView empty = screen.findViewById(R.id.tv_empty);
        Wait.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.no_activity), empty.getText().toString());
        final TextView plan = screen.findViewById(R.id.user_type_left);
        // The plan line is filled in after the user data arrives, so it is waited for before the
        // nickname and type are read.
        Wait.until(() -> plan.getText().length() > 0);
        assertEquals("新用户", ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("账户类型：体验", ((TextView) screen.findViewById(R.id.user_type)).getText().toString().trim());
        assertEquals("剩余场次：1         单场时长：30分钟", plan.getText().toString());
    }

    /**
     * With the stub's backend set to null every request fails. The first load then ends with the
     * network error text in the empty view and the loading view hidden.
     */
    @Test
    public void failedFirstLoadShowsTheNetworkError() throws Exception {
        ReplacementServer server = TestServer.loggedIn(app);
        server.backend = null; // every request now fails
        // reset in finally restores the backend for later tests even when an assertion fails.
        try {
            final ActivityList screen = Robolectric.buildActivity(ActivityList.class).setup().get();
            final TextView empty = screen.findViewById(R.id.tv_empty);
            Wait.until(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(screen.getString(R.string.network_error), empty.getText().toString());
            // GONE, not merely covered: the loader must be removed once the failure is shown.
            assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
        } finally {
            server.reset();
        }
    }
}
