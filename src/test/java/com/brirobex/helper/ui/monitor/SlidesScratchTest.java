package com.brirobex.helper.ui.monitor;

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
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.google.gson.Gson;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidesScratchTest {

    static void dump(String name, View root) throws Exception {
        StringBuilder t = new StringBuilder();
        collect(root, t);
        if (!name.equals("x")) System.out.println("SCREEN " + name + "\n" + t);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/slideshots/" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            if (s != null && s.length() > 0) out.append("  ").append(s).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static final List<String> frames = new CopyOnWriteArrayList<>();
    static WebSocketClient room;

    static Activity open() throws Exception {
        TestServer.loggedIn(RuntimeEnvironment.getApplication());
        TestServer.socketService();
        com.brirobex.helper.entity.user.UserInfoEntity u = new Gson().fromJson(get("api/user/info"), com.brirobex.helper.entity.user.UserInfoEntity.class);
        com.brirobex.helper.commons.ShareConfigs.saveUserData(RuntimeEnvironment.getApplication(), u.getData().getUserInfo());
        String body = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(Commons.SERVER_URL + Methods.METHOD_CHECK_ACTIVITY
                + "?userhash=" + TestServer.USER + "&hash=" + TestServer.LIVE_ACTIVITY).build()).execute().body().string();
        ActivityMessageEntity e = new Gson().fromJson(body, ActivityMessageEntity.class);
        room = new WebSocketClient(new URI(Commons.SOCKET_URL)) {
            public void onOpen(ServerHandshake h) { send("{\"cmd\":\"login\",\"room_id\":\"" + TestServer.LIVE_ACTIVITY + "\"}"); }
            public void onMessage(String m) { frames.add(m); System.out.println("FRAME " + m); }
            public void onClose(int c, String r, boolean x) {}
            public void onError(Exception ex) {}
        };
        room.connectBlocking();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityMonitorController.class);
        i.putExtra("activity", e.getData().getActivity());
        Activity a = Robolectric.buildActivity(ActivityMonitorController.class, i).setup().get();
        View tip = a.findViewById(R.id.iv_tip);
        System.out.println("OUT tip " + tip.getVisibility());
        tip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        return a;
    }

    static void pause(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Wait.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void slides() throws Exception {
        Activity a = open();
        Wait.until(() -> ((TextView) a.findViewById(R.id.tv_user_nums)).getText().length() > 0);
        dump("controller", a.getWindow().getDecorView());
        a.findViewById(R.id.ll_more_view).performClick();
        dump("menu", a.getWindow().getDecorView());
        a.findViewById(R.id.toPPt).performClick();
        pause(3000);
        dump("ppt", a.getWindow().getDecorView());
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        android.widget.ListView lv = a.findViewById(R.id.ppt_list);
        System.out.println("OUT rows " + lv.getChildCount());
        lv.getChildAt(0).findViewById(R.id.choice).performClick();
        pause(2000);
        dump("bound", a.getWindow().getDecorView());
        System.out.println("OUT bound " + get("api/ppt/bound"));
        toggle.togglelibrary.ToggleButton sw = a.findViewById(R.id.ppt_status2);
        sw.performClick();
        pause(4000);
        System.out.println("OUT sw2 " + sw.isToggleOn() + " sw1 " + ((toggle.togglelibrary.ToggleButton) a.findViewById(R.id.ppt_status)).isToggleOn());
        System.out.println("OUT state " + get("api/party/state"));
        android.support.v4.view.ViewPager vp = a.findViewById(R.id.ppt_viewpager);
        vp.beginFakeDrag(); 
        for (int k = 0; k < 10; k++) { vp.fakeDragBy(-50); }
        vp.endFakeDrag();
        for (int k = 0; k < 20; k++) { pause(100); dump("page2", a.getWindow().getDecorView()); }
        pause(2000);
        dump("page2", a.getWindow().getDecorView());
        System.out.println("OUT page " + vp.getCurrentItem() + " bound " + get("api/ppt/bound"));
        room.send("{\"cmd\":\"say\",\"type\":\"pptpre\",\"picture\":\"http://localhost:9130/img/ppt/1-1.png\"}");
        pause(2000);
        System.out.println("OUT page " + vp.getCurrentItem() + " toast " + ShadowToast.getTextOfLatestToast());
    }

    static long T0 = System.currentTimeMillis();
    static android.app.Dialog dlg() { return org.robolectric.shadows.ShadowDialog.getLatestDialog(); }

    static View expand(Activity a, int listId, int group) throws Exception {
        android.widget.ExpandableListView lv = a.findViewById(listId);
        Wait.until(() -> lv.getCount() > 0);
        dump("x", a.getWindow().getDecorView());
        int flat = lv.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group));
        View g = lv.getChildAt(flat - lv.getFirstVisiblePosition());
        if (!lv.isGroupExpanded(group)) lv.performItemClick(g, flat, 0);
        for (int k = 0; k < 6; k++) { pause(60); dump("x", a.getWindow().getDecorView()); }
        flat = lv.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group));
        System.out.println("OUT t " + (System.currentTimeMillis() - T0));
        return lv.getChildAt(flat + 1 - lv.getFirstVisiblePosition());
    }

    @Test
    public void votes() throws Exception {
        Activity a = open();
        Wait.until(() -> ((TextView) a.findViewById(R.id.tv_user_nums)).getText().length() > 0);
        a.findViewById(R.id.ll_more_view).performClick();
        a.findViewById(R.id.toBallot).performClick();
        pause(2000);
        dump("votes", a.getWindow().getDecorView());
        View child = expand(a, R.id.expandableListView, 0);
        dump("vote-open", a.getWindow().getDecorView());
        child.findViewById(R.id.ballot_start).performClick();
        System.out.println("OUT dialog " + ((TextView) dlg().findViewById(R.id.message)).getText());
        dlg().findViewById(R.id.btn_ok).performClick();
        pause(2000);
        dump("vote-started", a.getWindow().getDecorView());
        System.out.println("OUT list " + get("api/vote/list"));
        child = expand(a, R.id.expandableListView, 0);
        child.findViewById(R.id.ballot_close).performClick();
        pause(2000);
        dump("vote-closed", a.getWindow().getDecorView());
        child = expand(a, R.id.expandableListView, 1);
        child.findViewById(R.id.ballot_result).performClick();
        pause(2000);
        dump("vote-result", a.getWindow().getDecorView());
        a.findViewById(R.id.iv_ballot_back).performClick();
        pause(1000);
        child = expand(a, R.id.expandableListView, 1);
        child.findViewById(R.id.ballot_user).performClick();
        pause(2000);
        dump("vote-users", a.getWindow().getDecorView());
        a.findViewById(R.id.iv_ballot_back).performClick();
        pause(1000);
        child = expand(a, R.id.expandableListView, 2);
        child.findViewById(R.id.ballot_delete).performClick();
        System.out.println("OUT dialog " + ((TextView) dlg().findViewById(R.id.message)).getText());
        dlg().findViewById(R.id.btn_ok).performClick();
        pause(2000);
        dump("vote-deleted", a.getWindow().getDecorView());
        System.out.println("OUT list " + get("api/vote/list") + " toast " + ShadowToast.getTextOfLatestToast());
    }

    static void pick(Activity a, int addYears) throws Exception {
        android.widget.LinearLayout w = a.findViewById(R.id.pickerview_wheels);
        android.widget.NumberPicker y = (android.widget.NumberPicker) w.getChildAt(0);
        y.setValue(y.getValue() + addYears);
        a.findViewById(R.id.pickerview_submit).performClick();
    }

    @Test
    public void packets() throws Exception {
        Activity a = open();
        Wait.until(() -> ((TextView) a.findViewById(R.id.tv_user_nums)).getText().length() > 0);
        System.out.println("OUT t " + (System.currentTimeMillis() - T0));
        a.findViewById(R.id.ll_more_view).performClick();
        a.findViewById(R.id.toRedPacket).performClick();
        pause(2000);
        System.out.println("OUT t " + (System.currentTimeMillis() - T0));
        dump("packets", a.getWindow().getDecorView());
        System.out.println("OUT t " + (System.currentTimeMillis() - T0));
        View child = expand(a, R.id.expandableListView, 0);
        dump("packet-open", a.getWindow().getDecorView());
        child.findViewById(R.id.red_start).performClick();
        pause(500);
        dump("picker", a.getWindow().getDecorView());
        pick(a, 1);
        pause(2000);
        System.out.println("OUT dialog " + ((TextView) dlg().findViewById(R.id.message)).getText());
        dlg().findViewById(R.id.btn_ok).performClick();
        dump("packet-started", a.getWindow().getDecorView());
        System.out.println("OUT list " + get("api/redpacket/list"));
        child = expand(a, R.id.expandableListView, 0);
        child.findViewById(R.id.packet_time).performClick();
        pause(500);
        pick(a, 1);
        pause(2000);
        dump("packet-retimed", a.getWindow().getDecorView());
        System.out.println("OUT toast " + ShadowToast.getTextOfLatestToast());
        child = expand(a, R.id.expandableListView, 0);
        child.findViewById(R.id.red_close).performClick();
        System.out.println("OUT dialog " + ((TextView) dlg().findViewById(R.id.message)).getText());
        dlg().findViewById(R.id.btn_ok).performClick();
        pause(2000);
        dump("packet-stopped", a.getWindow().getDecorView());
        System.out.println("OUT list " + get("api/redpacket/list"));
        child = expand(a, R.id.expandableListView, 1);
        child.findViewById(R.id.red_detail).performClick();
        pause(2000);
        dump("packet-detail", a.getWindow().getDecorView());
        a.findViewById(R.id.toUserList).performClick();
        pause(2000);
        dump("packet-users", a.getWindow().getDecorView());
        a.findViewById(R.id.iv_red_back).performClick();
        pause(500);
        dump("packet-back", a.getWindow().getDecorView());
    }

    static String get(String path) throws Exception {
        return new OkHttpClient().newCall(new okhttp3.Request.Builder().url(Commons.SERVER_URL + path
                + "?userhash=" + TestServer.USER + "&hash=" + TestServer.LIVE_ACTIVITY).build()).execute().body().string();
    }
}
