/*
 * Tests the stored list of monitored activities through Robolectric's application context. One
 * helper builds entries from a hash, state and time, and another reads the stored list back as
 * hashes in order. The first test covers re-adding and removal by hash. The second stores a list
 * directly and shows which entries survive the read.
 */
package com.brirobex.helper.commons;

import android.content.Context;

import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorListEntity;
import com.brirobex.helper.enums.ActivityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the local history of opened activities. */
@RunWith(RobolectricTestRunner.class)
public class ShareConfigsTest {

    /**
     * Robolectric gives each test a fresh application, so lists saved by one test do not carry
     * into the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static ActivityMessageDetailEntity activity(String hash, int state, long time) {
        ActivityMessageDetailEntity item = new ActivityMessageDetailEntity();
        item.setHash(hash);
        item.setState(state);
        item.setTime(time);
        return item;
    }

    private List<String> hashes() {
        List<String> out = new ArrayList<>();
        for (ActivityMessageDetailEntity item : ShareConfigs.getMonitorList(context).getList()) {
            out.add(item.getHash());
        }
        return out;
    }

    @Test
    public void reAddedActivityMovesToTheFrontOnce() {
        ShareConfigs.addMonitorActivity(context, activity("a", 0, 0));
        ShareConfigs.addMonitorActivity(context, activity("b", 0, 0));
        // Re-adding "a" with another state leaves ["a", "b"], so the old entry is replaced and the
        // re-added one comes first, not duplicated.
        ShareConfigs.addMonitorActivity(context, activity("a", 1, 0));
        assertEquals(Arrays.asList("a", "b"), hashes());
        assertTrue(ShareConfigs.activityHasMonitor(context, "b"));
        ShareConfigs.removeMonitorActivityByHash(context, "b");
        assertFalse(ShareConfigs.activityHasMonitor(context, "b"));
    }

    @Test
    public void readingDropsFinishedAndWeekOldActivities() {
        // One day is 86,400,000 ms. The "fresh" entry is 7.5 days old and kept, while "old" is 8
        // days old and dropped, so the age cut lies past 7.5 days and at or before 8. The finished
        // entry is dropped though its time is now.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        MonitorListEntity list = new MonitorListEntity();
        list.setList(new ArrayList<>(Arrays.asList(
                activity("fresh", ActivityType.TYPE_LIVING.getValue(), now - 7 * day - day / 2),
                activity("finished", ActivityType.TYPE_FINISH.getValue(), now),
                activity("old", ActivityType.TYPE_ADVANCE.getValue(), now - 8 * day))));
        // All three entries are stored. The filtering only shows when hashes() reads them back
        // through getMonitorList.
        ShareConfigs.setMonitorList(context, list);
        assertEquals(Arrays.asList("fresh"), hashes());
    }
}
