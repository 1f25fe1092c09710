package com.brirobex.helper.prizeprobe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.prize.ActivityGiftUserList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrizeProbeTest {
    static void png(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/prize-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
    static void idle() throws Exception { for (int k = 0; k < 30; k++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20);} }
    static void dump(ActivityMonitorController c, String name) throws Exception {
        StringBuilder sb = new StringBuilder(); texts(c.getWindow().getDecorView(), sb);
        System.out.println("SCREEN " + name + sb);
        System.out.println("TAG " + c.getCurrentFragmentTag());
        for (android.support.v4.app.Fragment f : c.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f.getTag() + " hidden=" + f.isHidden() + " view=" + (f.getView()==null?null:f.getView().getVisibility()));
        png(c, name);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    static ActivityMonitorController open() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        final ActivityMessageDetailEntity[] got = new ActivityMessageDetailEntity[1];
        new HttpRequest().getRequest(RuntimeEnvironment.getApplication(), Params.getCheckActivityParams(TestServer.LIVE_ACTIVITY),
                Methods.METHOD_CHECK_ACTIVITY, ActivityMessageEntity.class, new RequestCallback() {
                    public void onRequestSuccesses(BaseEntity result, String json) { got[0] = ((ActivityMessageEntity) result).getData().getActivity(); }
                    public void onRequestFailed(String msg) { }
                });
        Wait.until(() -> got[0] != null);
        TestServer.socketService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMonitorController.class);
        intent.putExtra("activity", got[0]);
        ActivityMonitorController c = Robolectric.buildActivity(ActivityMonitorController.class, intent).setup().get();
        idle();
        c.findViewById(R.id.iv_tip).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        return c;
    }

    static java.util.List<String> frames = new java.util.concurrent.CopyOnWriteArrayList<>();
    static void listen() {
        com.brirobex.helper.socket.MessageListenerMgr.getInstance().addMessageListener((m, b) -> frames.add(m));
    }
    static String srv(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("userhash=" + TestServer.USER + "&hash=" + TestServer.LIVE_ACTIVITY);
        for (int k = 0; k < kv.length; k += 2) q.append('&').append(kv[k]).append('=').append(java.net.URLEncoder.encode(kv[k + 1], "UTF-8"));
        java.net.URL u = new java.net.URL(com.brirobex.helper.commons.Commons.SERVER_URL + path + "?" + q);
        try (java.io.InputStream in = u.openStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    @Test
    public void reward() throws Exception {
        ActivityMonitorController c = open();
        listen();
        c.findViewById(R.id.toReward).performClick();
        idle();
        dump(c, "reward");
        android.widget.ListView lv = (android.widget.ListView) c.findViewById(R.id.pullableListView);
        System.out.println("ROWS " + lv.getAdapter().getCount());
        toggle.togglelibrary.ToggleButton t = (toggle.togglelibrary.ToggleButton) c.findViewById(R.id.reward);
        System.out.println("TOGGLE " + t.isToggleOn());
        t.performClick();
        idle(); Thread.sleep(500); idle();
        System.out.println("TOGGLE " + t.isToggleOn() + " frames " + frames);
        System.out.println("STATE " + srv("api/party/state"));
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        idle(); Thread.sleep(2200); idle();
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        t.performClick();
        idle(); Thread.sleep(500); idle();
        System.out.println("TOGGLE " + t.isToggleOn() + " frames " + frames);
        System.out.println("STATE " + srv("api/party/state"));
        ((com.selnolin.PullToRefreshLayout) c.findViewById(R.id.refresh_layout)).getClass();
        dump(c, "reward2");
    }

    static void pick(android.app.Activity a, long when) {
        android.widget.LinearLayout w = (android.widget.LinearLayout) a.findViewById(R.id.pickerview_wheels);
        java.util.Calendar cal = java.util.Calendar.getInstance(); cal.setTimeInMillis(when);
        int[] v = {cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DAY_OF_MONTH), cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.MINUTE)};
        for (int k = 0; k < 5; k++) ((android.widget.NumberPicker) w.getChildAt(k)).setValue(v[k]);
        a.findViewById(R.id.pickerview_submit).performClick();
    }

    @Test
    public void mark() throws Exception {
        ActivityMonitorController c = open();
        listen();
        c.findViewById(R.id.toMark).performClick();
        idle();
        dump(c, "mark");
        toggle.togglelibrary.ToggleButton t = (toggle.togglelibrary.ToggleButton) c.findViewById(R.id.toggle_btn);
        System.out.println("TOGGLE " + t.isToggleOn());
        t.performClick();
        idle();
        System.out.println("TOGGLE " + t.isToggleOn());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d == null ? "" : d.isShowing()));
        dump(c, "mark-dialog");
        StringBuilder sb = new StringBuilder(); texts(d.getWindow().getDecorView(), sb); System.out.println("DTEXT " + sb);
        ok(d);
        idle();
        dump(c, "mark-picker");
        pick(c, System.currentTimeMillis() + 45 * 60000L);
        idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        dump(c, "mark-refused");
        c.findViewById(R.id.tv_mark_time).performClick();
        idle();
        pick(c, System.currentTimeMillis() + 20 * 60000L);
        idle(); Thread.sleep(300); idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("INFO " + srv("api/sign/info"));
        dump(c, "mark-saved");
        t.performClick();
        idle(); Thread.sleep(500); idle();
        System.out.println("TOGGLE " + t.isToggleOn() + " frames " + frames);
        System.out.println("INFO " + srv("api/sign/info"));
        dump(c, "mark-on");
    }
    static void ok(android.app.Dialog d) {
        d.findViewById(R.id.btn_ok).performClick();
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }
    static View child(ViewGroup lv, int id) {
        for (int k = 0; k < lv.getChildCount(); k++) { View v = lv.getChildAt(k).findViewById(id); if (v != null) return v; }
        return null;
    }

    @Test
    public void prize() throws Exception {
        ActivityMonitorController c = open();
        listen();
        c.findViewById(R.id.toPrize).performClick();
        idle();
        layout(c);
        dump(c, "prize");
        android.widget.ExpandableListView lv = (android.widget.ExpandableListView) c.findViewById(R.id.prizeExpandableListView);
        System.out.println("GROUPS " + lv.getExpandableListAdapter().getGroupCount());
        toggle.togglelibrary.ToggleButton t = (toggle.togglelibrary.ToggleButton) c.findViewById(R.id.prize_toggle_button);
        System.out.println("TOGGLE " + t.isToggleOn());
        t.performClick();
        idle(); Thread.sleep(500); idle();
        System.out.println("TOGGLE " + t.isToggleOn() + " frames " + frames);
        System.out.println("LIST " + srv("api/prize/list"));
        // expand group 0
        layout(c);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle(); layout(c); idle(); layout(c);
        dump(c, "prize-expanded");
        View open = child(lv, R.id.prize_open);
        System.out.println("OPEN " + open);
        open.performClick();
        idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder(); texts(d.getWindow().getDecorView(), sb); System.out.println("DTEXT " + sb);
        ok(d);
        idle(); Thread.sleep(500); idle(); layout(c);
        System.out.println("frames " + frames);
        System.out.println("LIST " + srv("api/prize/list"));
        System.out.println("WIN " + srv("api/prize/winners", "id", "1"));
        dump(c, "prize-opened");
        // group 3 (三等奖): update time
        lv.performItemClick(null, lv.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(2)), 0);
        idle(); layout(c); idle(); layout(c);
        dump(c, "prize-g3");
        child(lv, R.id.prize_update_time).performClick();
        idle();
        pick(c, System.currentTimeMillis() + 3600000L);
        idle(); Thread.sleep(300); idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("LIST " + srv("api/prize/list"));
        layout(c);
        child(lv, R.id.prize_delete).performClick();
        idle();
        ok(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        idle(); Thread.sleep(300); idle(); layout(c);
        System.out.println("LIST " + srv("api/prize/list"));
        dump(c, "prize-deleted");
        lv.performItemClick(null, 0, 0);
        idle(); layout(c); idle(); layout(c);
        child(lv, R.id.prize_user_list).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity w = Robolectric.buildActivity(ActivityGiftUserList.class, next).setup().get();
        idle(); Thread.sleep(300); idle();
        layout(w);
        StringBuilder sw = new StringBuilder(); texts(w.getWindow().getDecorView(), sw); System.out.println("WINNERS " + sw);
        png(w, "winners");
    }
}
