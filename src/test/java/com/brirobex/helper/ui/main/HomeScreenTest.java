/*
 * Tests the home screen's row of recent activities and the history list behind it. history()
 * writes entities from a fixed table straight into ShareConfigs, and the tests read back both the
 * shown slots and getMonitorList. The first test covers slot order, opening an activity, the help
 * dialog, the camera-permission gate before scanning, and the history link. The second swipes a
 * history row to cancel and then confirm a delete, and checks the home slots after a resume.
 */
package com.brirobex.helper.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.ui.activity_list.Screens;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.capture.CaptureActivity;
import com.brirobex.helper.ui.monitor.ControllerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brirobex.helper.ui.activity_list.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: the older home screen (ActivityMain; nothing in the app starts it, so the test does,
 * through its manifest entry) and the history list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /** The history as the controller screens record it (oldest first here). */
    private void history(String... titles) {
        // Each row holds a hash, a title, a poster number that becomes a poster URL on the server,
        // and a state.
        String[][] seeded = {
                {"24dcc07d7525f17a52a3eaa025ca9996", "城市马拉松", "10", "7"},
                {"5938e80f8d8697e6149fd7a8b21f5c0d", "摄影作品展", "11", "0"},
                {TestServer.LIVE_ACTIVITY, "产品发布会直播", "12", "1"}};
        // Titles are added in the caller's order. A title missing from the table adds nothing, and
        // a title given twice is added twice.
        for (String title : titles) {
            for (String[] row : seeded) {
                if (row[1].equals(title)) {
                    ActivityMessageDetailEntity item = new ActivityMessageDetailEntity();
                    item.setHash(row[0]);
                    item.setTitle(row[1]);
                    item.setPoster(Commons.SERVER_URL + "img/poster/" + row[2] + ".png");
                    item.setState(Integer.parseInt(row[3]));
                    ShareConfigs.addMonitorActivity(app, item);
                }
            }
        }
    }

    /**
     * Returns titles in the order getMonitorList keeps them; the tests compare whole lists.
     */
    private List<String> historyTitles() {
        List<String> out = new ArrayList<>();
        for (ActivityMessageDetailEntity item : ShareConfigs.getMonitorList(app).getList()) {
            out.add(item.getTitle());
        }
        return out;
    }

    @Test
    public void recentActivitiesHelpScanAndMore() throws Exception {
        TestServer.loggedIn(app);
        history("城市马拉松", "摄影作品展", "产品发布会直播");
        // getMonitorList keeps the newest first: after the three adds it reads live launch, photo
        // show, marathon, as the other test shows. So get(2) is the first-added title. Re-adding
        // it moves it to the front without a duplicate, giving the slot order checked below.
        ShareConfigs.addMonitorActivity(app, ShareConfigs.getMonitorList(app).getList().get(2));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewGroup slots = (ViewGroup) main.findViewById(R.id.h_container);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++) {
            final ImageView poster = (ImageView) slots.getChildAt(i).findViewById(R.id.postImageView);
            // Posters load asynchronously. A slot is read only once its poster's drawable is a
            // TransitionDrawable.
            Wait.until(() -> poster.getDrawable() instanceof TransitionDrawable);
            shown.add(((TextView) slots.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("城市马拉松", "产品发布会直播", "摄影作品展"), shown);

        // Slot 1 holds the live activity, so tapping it opens the capture-type screen carrying
        // that activity.
        slots.getChildAt(1).performClick();
        Intent opened = Screens.nextStarted();
        assertEquals(ActivityCaptureType.class.getName(), opened.getComponent().getClassName());
        assertEquals(TestServer.LIVE_ACTIVITY, ((ActivityMessageDetailEntity) opened.getParcelableExtra("activity")).getHash());

        View screen = main.getWindow().getDecorView();
        withText(screen, "帮助").performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.iv_close).performClick();
        assertFalse(help.isShowing());

        withText(screen, "扫码监控").performClick();
        // Without the camera permission the tap only starts the permission request, which the
        // shadow records as an intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity()); // no scan before the camera is allowed
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The grant is set on the shadow, and then the result is delivered by hand. The scan opens
        // only after that.
        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("type", 0));
        withText(screen, "历史记录").performClick();
        assertEquals(ActivityMonitorList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Slides a history row left and taps the delete button it uncovers. */
    private static void swipeAndTapDelete(ListView list, int position) {
        // Coordinates are in the list's own space: the row's vertical middle, and 10 px in from
        // the right edge.
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        // Slides left in 30 px steps down to a third of the width. For example, at width 480 the
        // moves run 470, 440 … 170, and the finger lifts at 160.
        for (float x = right; x > list.getWidth() / 3f; x -= 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, list.getWidth() / 3f, y, 0));
        // A second of virtual time lets the row's slide settle before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second tap at the right edge, 100 ms later, lands on the delete button the slide
        // uncovered.
        list.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, right, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingARowAndConfirmingDeletesItFromTheHistory() throws Exception {
        TestServer.loggedIn(app);
        history("城市马拉松", "摄影作品展", "产品发布会直播");
        // The home screen is built first so it can be resumed after the delete and rebuild its
        // slots.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMonitorList more = Robolectric.buildActivity(ActivityMonitorList.class).setup().get();
        ListView list = (ListView) more.findViewById(R.id.monitor_list);

        swipeAndTapDelete(list, 1);
        // The history is newest first, so row 1 is the middle title. Cancel must leave all three
        // in place.
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除此记录?", ((TextView) cancelled.findViewById(R.id.message)).getText().toString());
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("产品发布会直播", "摄影作品展", "城市马拉松"), historyTitles());

        swipeAndTapDelete(list, 1);
        // This time the same prompt is answered with OK, and only row 1's entry goes.
        ControllerScreen.confirm();
        assertEquals(Arrays.asList("产品发布会直播", "城市马拉松"), historyTitles());
        // The adapter count matches the stored history, so the open list updated at once.
        assertEquals(2, list.getAdapter().getCount());

        // After resume the slots read the shorter history. Slot 1 now holds the oldest title, and
        // the emptied third slot is invisible but keeps its space.
        main.pause().resume();
        ViewGroup slots = (ViewGroup) main.get().findViewById(R.id.h_container);
        assertEquals("城市马拉松", ((TextView) slots.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, slots.getChildAt(2).getVisibility());
    }
}
