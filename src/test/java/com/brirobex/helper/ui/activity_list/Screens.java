package com.brirobex.helper.ui.activity_list;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.Wait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps the tests of the list, create and open screens share. */
public final class Screens {

    private Screens() {
    }

    /**
     * The list screen as the launcher opens it, once its first page has arrived and the user has
     * answered "later" to the update the server offers (its dialog comes 1.5 s after the start).
     */
    public static ActivityController<ActivityList> loadedList() throws Exception {
        ActivityController<ActivityList> controller = Robolectric.buildActivity(ActivityList.class).setup();
        final ListView list = controller.get().findViewById(R.id.pullableListView);
        Wait.until(() -> list.getAdapter().getCount() > 0 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_cancel).performClick();
        return controller;
    }

    /** The next screen the app started, once it has started one. */
    public static Intent nextStarted() throws Exception {
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next dialog with an OK button (SimpleDialog and the app's own dialogs), once it shows. */
    public static Dialog nextDialog(final Dialog after) throws Exception {
        Wait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != after && d.isShowing() && d.findViewById(R.id.btn_ok) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The first view of a type in a view tree. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a view tree, one after another. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
