package com.brirobex.helper.ui.monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.capture.ActivityCaptureType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreControllerTest {
    static Intent[] holder = new Intent[1];

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        ActivityList list = Robolectric.buildActivity(ActivityList.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.pullableListView);
        Wait.until(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount());
        System.out.println("LIST count " + lv.getAdapter().getCount() + " headers " + lv.getHeaderViewsCount());
        lv.performItemClick(lv, lv.getHeaderViewsCount(), 0);
        Wait.until(() -> (holder[0] = next()) != null);
        System.out.println("NEXT " + holder[0] + " " + holder[0].getExtras().keySet());
        ActivityCaptureType capture = Robolectric.buildActivity(ActivityCaptureType.class, holder[0]).setup().get();
        dump(capture, "capture");
        capture.getActivityDetail(1);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent monitor = next();
        while (monitor != null && !monitor.getComponent().getClassName().endsWith("ActivityMonitorController")) monitor = next();
        System.out.println("MONITOR " + monitor);
        TestServer.socketService();
        ActivityMonitorController c = Robolectric.buildActivity(ActivityMonitorController.class, monitor).setup().get();
        for (int k = 0; k < 60; k++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(50);}
        dump(c, "controller");
        final ListView comments = (ListView) c.findViewById(R.id.list_view);
        System.out.println("COMMENTS " + comments.getAdapter().getCount());
        ((android.widget.EditText) c.findViewById(R.id.content_edit)).setText("hello from test");
        c.findViewById(R.id.tv_send).performClick();
        final int before = comments.getAdapter().getCount();
        Wait.until(() -> comments.getAdapter().getCount() > before);
        System.out.println("COMMENTS after " + comments.getAdapter().getCount() + " first " + ((com.brirobex.helper.entity.comment.CommentItemEntity) comments.getAdapter().getItem(0)).getContent());
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void dump(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + a.getClass().getName() + "\n" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/ctl-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            if (s != null && s.length() > 0) out.append("  [").append(id).append("] ").append(s).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
