/*
 * Robolectric tests of the controller's voting pages. They run on the monitor controller screen
 * that ControllerScreen opens, with an audience socket whose received frames collect in frames.
 * votes() opens the screen and the vote menu; onServer reads the stub server's vote list to check
 * what an action stored; rowTexts joins a group row's texts. One test follows votes through start,
 * close, results, voter paging and deletion. The other checks that start asks first and is refused
 * while another vote runs. After each test, leave closes the controller and the socket.
 */
package com.brirobex.helper.ui.ballot;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.TestServer;
import com.brirobex.helper.Wait;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.entity.ballot.BallotItemEntity;
import com.brirobex.helper.entity.ballot.BallotListEntity;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ControllerScreen;
import com.brirobex.helper.ui.monitor.SubPages;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: the controller's votes (ControllerBallotFragment and its list, result and voter pages). */
@RunWith(RobolectricTestRunner.class)
public class VotesTest {

    /**
     * Set by votes() and closed by leave() after each test.
     */
    private ActivityController<ActivityMonitorController> controller;
    private WebSocketClient audience;
    /**
     * Copy-on-write because the socket's own thread appends frames while the test thread reads
     * them.
     */
    private final List<String> frames = new CopyOnWriteArrayList<>();

    @After
    public void leave() throws Exception {
        ControllerScreen.leave(controller, audience);
    }

    private ActivityMonitorController votes() throws Exception {
        controller = ControllerScreen.open(0);
        ActivityMonitorController screen = controller.get();
        // The audience connects once the controller is open, and the vote menu is opened last.
        audience = ControllerScreen.audience(frames);
        SubPages.menu(screen, R.id.toBallot);
        return screen;
    }

    /**
     * Asks the stub for the live activity's vote list and returns the vote with that id, or null
     * when none matches, which is how deletion is checked.
     */
    private static BallotItemEntity onServer(String id) throws Exception {
        for (BallotItemEntity vote : ControllerScreen.ask(Methods.METHOD_BALLOT_LIST, TestServer.LIVE_ACTIVITY,
                BallotListEntity.class).getData().getVote_list()) {
            if (vote.getId().equals(id)) {
                return vote;
            }
        }
        return null;
    }

    /**
     * Child -1 selects the group's own row; the asserted strings show each text followed by " | ".
     */
    private static String rowTexts(ActivityMonitorController screen, ExpandableListView list, int group) {
        return SubPages.texts(SubPages.row(screen, list, group, -1));
    }

    /**
     * Four votes load. Starting the first after confirmation sends openvote and stores status 1;
     * its row then shows 0 votes in progress and no delete control. Closing sends closevote and
     * stores is_finish 1. Then the second group's results, the fourth group's voters paged from 20
     * to 23, and deletion of the third group after confirmation are checked.
     */
    @Test
    public void voteIsStartedClosedReadAndDeleted() throws Exception {
        ActivityMonitorController screen = votes();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
        // The list arrives asynchronously, so rows are read only once all four groups are present.
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("您最期待的新功能 | 未开始 | ", rowTexts(screen, list, 0));
        assertEquals("会场满意度调查 | 5 | 已结束 | ", rowTexts(screen, list, 1));

        SubPages.controls(screen, list, 0).findViewById(R.id.ballot_start).performClick();
        assertEquals("发起投票后不能再次修改投票内容，请谨慎操作，确定发起投票?", ControllerScreen.confirm());
        // The openvote frame carries the question text in vote_question_data, so the audience gets
        // it with the start itself.
        String question = SubPages.frame(frames, "openvote").get("vote_question_data").getAsString();
        assertTrue(question, question.contains("最期待哪项功能?"));
        assertEquals(1, onServer("1").getStatus());
        Wait.until(() -> rowTexts(screen, list, 0).equals("您最期待的新功能 | 0 | 进行中 | "));
        View controls = SubPages.controls(screen, list, 0);
        // A running vote shows no delete control.
        assertEquals(View.GONE, controls.findViewById(R.id.ballot_delete).getVisibility());

        controls.findViewById(R.id.ballot_close).performClick();
        SubPages.frame(frames, "closevote");
        // Closing is stored as is_finish 1.
        assertEquals(1, onServer("1").getIs_finish());
        Wait.until(() -> rowTexts(screen, list, 0).equals("您最期待的新功能 | 0 | 已结束 | "));

        SubPages.controls(screen, list, 1).findViewById(R.id.ballot_result).performClick();
        ExpandableListView results = (ExpandableListView) screen.findViewById(R.id.result_list_view);
        Wait.until(() -> results.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("5", ((TextView) screen.findViewById(R.id.tv_result_user_count)).getText().toString());
        // Five voters split 3, 1 and 1 give 60%, 20% and 20%, matching the user count of 5 above.
        assertEquals("您对本次活动满意吗? (单选) | 非常满意 | 60% | 3票 | 满意 | 20% | 1票 | 一般 | 20% | 1票 | ",
                SubPages.texts(SubPages.row(screen, results, 0, -1)) + SubPages.texts(SubPages.row(screen, results, 0, 0))
                        + SubPages.texts(SubPages.row(screen, results, 0, 1)) + SubPages.texts(SubPages.row(screen, results, 0, 2)));

        // Back returns to the vote list before the next group's controls are used.
        screen.findViewById(R.id.iv_ballot_back).performClick();
        SubPages.controls(screen, list, 3).findViewById(R.id.ballot_user).performClick();
        ListView voters = (ListView) screen.findViewById(R.id.user_list_view);
        // The voter list has header or footer views, so its adapter is a HeaderViewListAdapter and
        // rows are counted on the wrapped adapter: 20 on the first page.
        Wait.until(() -> ((HeaderViewListAdapter) voters.getAdapter()).getWrappedAdapter().getCount() == 20);
        // Tapping the footer loads the next page: 3 more voters make 23, after which the footer is
        // hidden.
        voters.findViewById(R.id.xlistview_footer_content).performClick();
        Wait.until(() -> ((HeaderViewListAdapter) voters.getAdapter()).getWrappedAdapter().getCount() == 23);
        assertEquals(View.GONE, voters.findViewById(R.id.xlistview_footer_content).getVisibility());

        screen.findViewById(R.id.iv_ballot_back).performClick();
        SubPages.controls(screen, list, 2).findViewById(R.id.ballot_delete).performClick();
        assertEquals("删除后数据将丢失,确定删除?", ControllerScreen.confirm());
        // Deletion is checked on both sides: three groups remain on screen and the server no
        // longer returns id 3.
        Wait.until(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(null, onServer("3"));
    }

    /**
     * Cancelling the first confirmation leaves vote 1 at status 0. After it is really started,
     * starting vote 3 is refused with a toast, vote 3 stays at 0, and the audience has heard only
     * one openvote frame.
     */
    @Test
    public void startIsAskedFirstAndRefusedWhileAnotherVoteRuns() throws Exception {
        ActivityMonitorController screen = votes();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
        SubPages.controls(screen, list, 0).findViewById(R.id.ballot_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, onServer("1").getStatus());

        SubPages.controls(screen, list, 0).findViewById(R.id.ballot_start).performClick();
        ControllerScreen.confirm();
        SubPages.frame(frames, "openvote");
        SubPages.controls(screen, list, 2).findViewById(R.id.ballot_start).performClick();
        ControllerScreen.confirm();
        Wait.until(() -> "已有进行中的投票,请先结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, onServer("3").getStatus());
        // One openvote in total means the refused start sent nothing to the audience.
        assertEquals(1, SubPages.heard(frames, "openvote").size());
    }
}
