package com.brirobex.helper.ui.activity_list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps and look-ups that the tests of the app's screens share. */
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

    /**
     * The next dialog other than after that has that view (R.id.btn_ok: SimpleDialog and the app's
     * own dialogs), once it shows.
     */
    public static Dialog nextDialog(final Dialog after, final int view) throws Exception {
        Wait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != after && d.isShowing() && d.findViewById(view) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the dialog shown last while it is up: a message box's or the progress box's. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.message);
        if (text == null) {
            text = dialog.findViewById(R.id.loading_dialog_message);
        }
        return text == null ? null : text.getText().toString();
    }

    /** The screen the intent names, started; the intent must name that class. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The device is on WiFi from now on. */
    public static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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

    /** The first view of the tree that shows that text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
