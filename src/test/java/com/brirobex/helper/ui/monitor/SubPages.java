package com.brirobex.helper.ui.monitor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.Wait;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of the controller's slide, vote and red-packet pages: reaches them from the
 * controller's menu and their list rows as a user does, and reads what the room's audience got.
 */
public final class SubPages {

    private SubPages() {
    }

    /** Opens the controller's "more" menu and taps one of its entries. */
    public static void menu(Activity screen, int entry) {
        screen.findViewById(R.id.ll_more_view).performClick();
        screen.findViewById(entry).performClick();
        layout(screen);
    }

    /** Lets what is pending on the main thread run, then lays the screen out at 720x1280. */
    public static void layout(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** A row of an expandable list (a group's, or with child >= 0 that child's), scrolled to if need be. */
    public static View row(Activity screen, ExpandableListView list, int group, int child) {
        layout(screen);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        int flat = list.getFlatListPosition(packed);
        if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
            list.setSelection(flat);
            layout(screen);
        }
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** The control row under a group, the group tapped open first when it is closed. */
    public static View controls(Activity screen, ExpandableListView list, int group) throws Exception {
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() > group);
        if (!list.isGroupExpanded(group)) {
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(row(screen, list, group, -1), flat, group);
        }
        return row(screen, list, group, 0);
    }

    /** The visible texts under a view, joined by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Turns the shown time picker's wheels to that minute and confirms. */
    public static void pick(Activity screen, Calendar time) {
        LinearLayout wheels = (LinearLayout) screen.findViewById(R.id.pickerview_wheels);
        int[] values = {time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)};
        for (int k = 0; k < values.length; k++) {
            ((NumberPicker) wheels.getChildAt(k)).setValue(values[k]);
        }
        screen.findViewById(R.id.pickerview_submit).performClick();
    }

    /** The frames with that cmd among those the audience got. */
    public static List<JsonObject> heard(List<String> frames, String cmd) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (String text : frames) {
            JsonObject frame = new JsonParser().parse(text).getAsJsonObject();
            if (frame.has("cmd") && cmd.equals(frame.get("cmd").getAsString())) {
                out.add(frame);
            }
        }
        return out;
    }

    /** The first frame with that cmd the audience gets. */
    public static JsonObject frame(List<String> frames, String cmd) throws Exception {
        Wait.until(() -> !heard(frames, cmd).isEmpty());
        return heard(frames, cmd).get(0);
    }
}
