package com.brirobex.helper.encprobe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.ui.activity_list.ActivityList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncProbeTest {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity start(Intent i) throws Exception {
        System.out.println("START " + i.getComponent().getClassName() + " " + i.getExtras());
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void job16() throws Exception {
        stubserver.ReplacementServer server = TestServer.loggedIn(RuntimeEnvironment.getApplication());
        Activity list = Robolectric.buildActivity(ActivityList.class).setup().get();
        ListView items = list.findViewById(R.id.pullableListView);
        Wait.until(() -> items.getAdapter() != null && items.getAdapter().getCount() > 4);
        // find activity 8 "线上读书会"
        int pos = -1;
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            Object it = items.getAdapter().getItem(k);
            if (it != null && it.toString().length() > 0 && ((com.brirobex.helper.entity.activity_list.ActivityListEntity.DataBean.PartyListBean) it).getTitle().equals("线上读书会")) pos = k;
        }
        System.out.println("pos " + pos);
        items.performItemClick(items.getChildAt(pos), pos, 0);
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity type = start(next());
        EShot.take(type, "capturetype");
        type.findViewById(R.id.tv_type).getRootView();
        ((com.brirobex.helper.ui.capture.ActivityCaptureType) type).toMonitor(null);
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity noEq = start(next());
        EShot.take(noEq, "noequipment");
        ((com.brirobex.helper.ui.monitor.ActivityNoEquipment) noEq).doInput(null);
        Intent inIntent = next();
        Activity input = start(inIntent);
        ((EditText) input.findViewById(R.id.et_content)).setText("");
        input.findViewById(R.id.et_content).getRootView();
        ((com.brirobex.helper.ui.main.ActivityInputByUser) input).doNext(null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        EShot.take(input, "input");
        ((EditText) input.findViewById(R.id.et_content)).setText("CID9999");
        ((com.brirobex.helper.ui.main.ActivityInputByUser) input).doNext(null);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog().findViewById(R.id.message) == null));
        Dialog d = ShadowDialog.getLatestDialog();
        EShot.take(d.getWindow().getDecorView(), "bind-refused");
        d.dismiss();
        ((EditText) input.findViewById(R.id.et_content)).setText("CID1001");
        ((com.brirobex.helper.ui.main.ActivityInputByUser) input).doNext(null);
        Wait.until(input::isFinishing);
        System.out.println("RESULT " + shadowOf(input).getResultCode() + " " + shadowOf(input).getResultIntent());
        Intent after = next();
        System.out.println("AFTER " + after);
        shadowOf(noEq).receiveResult(inIntent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        System.out.println("noEq finishing " + noEq.isFinishing());
        Activity opened = start(after);
        EShot.take(opened, "opened");
    }
}
