/*
 * Drives an animated expandable list of ballots for one activity. Each ballot is a group row
 * showing its title, state and participant count, with exactly one child row holding start, close,
 * result, participant-list and delete buttons. Result and participant taps post a page event
 * through EventBus. The other buttons send a control request over HTTP, some after a confirmation
 * dialog. On success the list changes locally or a socket message is sent, and the hosting
 * fragment is asked to refresh. The fragment supplies the inflater context, resources, loading
 * dialog and toasts.
 */
package com.brirobex.helper.adapter.ballot;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.ballot.BallotControlEntity;
import com.brirobex.helper.entity.ballot.BallotItemEntity;
import com.brirobex.helper.entity.ballot.BallotPageEntity;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.ui.ballot.BallotListFragment;
import com.brirobex.helper.view.AnimatedExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BallotListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {


    //每个ballot的状态(getIs_finish)，1表示已经结束，此时隐藏开始和结束按钮
    //        当ballot未结束的时候
    //        发布状态(getStatus)为 0 或 2 时显示开始按钮
    //1 时显示结束按钮，隐藏删除按钮
    private BallotListFragment context;
    private List<BallotItemEntity> dataList;
    /**
     * The activity the ballots belong to; its userhash is sent with every control request. Several
     * methods shadow this name with a ballot parameter, which is why doControl reads it as
     * this.item.
     */
    private ActivityMessageDetailEntity item;

    public BallotListAdapter(BallotListFragment context, ActivityMessageDetailEntity item) {
        this.context = context;
        this.item = item;
    }

    public void updateList(List<BallotItemEntity> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Each ballot has exactly one child, its control row, which reads its data from the group
        // rather than from getChild.
        return 1;
    }

    @Override
    public BallotItemEntity getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are inflated fresh on every call and convertView is ignored, so nothing carries
        // over from an earlier ballot.
        View view = LayoutInflater.from(context.getActivity()).inflate(R.layout.ballot_list_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.tv_ballot_name);
        TextView status = (TextView) view.findViewById(R.id.tv_status);
        TextView userCount = (TextView) view.findViewById(R.id.tv_user_count);

        BallotItemEntity item = getGroup(groupPosition);

        name.setText(item.getTitle());
        userCount.setVisibility(View.VISIBLE);
        // When is_finish is 0 the ballot is unfinished, and status picks the label. Status 0 and
        // status 2 both read as not started, but only 0 hides the participant count; status 1
        // reads as in progress. Any non-zero is_finish shows ended, whatever the status.
        if (item.getIs_finish() == 0) {
            if (item.getStatus() == 0) {
                status.setText("未开始");
                userCount.setVisibility(View.GONE);
                status.setTextColor(context.getResources().getColor(R.color.color_21bb3e));
            } else if (item.getStatus() == 1) {
                status.setText("进行中");
                status.setTextColor(context.getResources().getColor(R.color.color_e73e3f));
            } else if (item.getStatus() == 2) {
                status.setText("未开始");
                status.setTextColor(context.getResources().getColor(R.color.color_21bb3e));
            }
        } else {
            status.setText("已结束");
            status.setTextColor(context.getResources().getColor(R.color.color_989898));
        }

        userCount.setText(String.valueOf(item.getPerson_nums()));

        return view;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child row is rebuilt on each call; its listeners capture the ballot at this group
        // position when the row is built.
        View view = LayoutInflater.from(context.getActivity()).inflate(R.layout.ballot_controll_item, parent, false);
        final BallotItemEntity item = getGroup(groupPosition);

        // Starting goes through a confirmation dialog first, while closing sends its request
        // immediately.
        view.findViewById(R.id.ballot_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDialog(item);
            }
        });

        view.findViewById(R.id.ballot_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doControl(Methods.METHOD_BALLOT_CLOSE, item);
            }
        });

        // The result and participant buttons only post page events and never contact the server.
        view.findViewById(R.id.ballot_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBallotResult(item);
            }
        });

        view.findViewById(R.id.ballot_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBallotUserList(item);
            }
        });

        view.findViewById(R.id.ballot_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAskDialog(Methods.METHOD_BALLOT_DELETE, item);
            }
        });

        // Delete is shown by default and hidden only for an unfinished ballot in status 1. A
        // finished ballot loses start and close. An unfinished one shows start for status 0 or 2
        // and close for status 1. Other status values leave the layout's own visibility in place.
        view.findViewById(R.id.ballot_delete).setVisibility(View.VISIBLE);
        if (item.getIs_finish() == 1) {
            view.findViewById(R.id.ballot_start).setVisibility(View.GONE);
            view.findViewById(R.id.ballot_close).setVisibility(View.GONE);

        } else {
            if (item.getStatus() == 0 || item.getStatus() == 2) {
                view.findViewById(R.id.ballot_start).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ballot_close).setVisibility(View.GONE);
            } else if (item.getStatus() == 1) {
                view.findViewById(R.id.ballot_start).setVisibility(View.GONE);
                view.findViewById(R.id.ballot_close).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ballot_delete).setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Warns that the ballot cannot be edited once it starts; only the OK button sends the start
     * request, and cancel does nothing.
     */
    private void showStartDialog(final BallotItemEntity item) {
        SimpleDialog.showSimpleDialog(context.getContext(), "发起投票后不能再次修改投票内容，请谨慎操作，确定发起投票?",
                context.getString(R.string.common_sure), context.getString(R.string.cancel), new DialogOkCallback() {
                    @Override
                    public void okClicked() {
                        doControl(Methods.METHOD_BALLOT_START, item);
                    }

                    @Override
                    public void cancelClicked() {
                    }
                });
    }

    /**
     * A general confirmation wrapper; here it is only used for deletion, and its message always
     * speaks of deleting.
     */
    private void showAskDialog(final String method, final BallotItemEntity item) {
        SimpleDialog.showSimpleDialog(context.getContext(), "删除后数据将丢失,确定删除?",
                context.getString(R.string.common_delete), context.getString(R.string.cancel), new DialogOkCallback() {
                    @Override
                    public void okClicked() {
                        doControl(method, item);
                    }

                    @Override
                    public void cancelClicked() {
                    }
                });
    }

    /**
     * Sends one control action (start, close or delete) for a ballot. A loading dialog covers the
     * request and is closed first on both the success and the failure path.
     */
    private void doControl(final String method, final BallotItemEntity item) {
        context.showLoadingDialog(context.getString(R.string.common_waiting), false);
        // The parameters are the ballot id plus the activity's userhash. The method string is
        // passed through as the request method, and the response is parsed as BallotControlEntity.
        HttpRequest.getInstance().postRequest(context.getActivity(),
                Params.getBallotControlParams(item.getId(), this.item.getUserhash()),
                method,
                BallotControlEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        context.closeLoadingDialog();
                        // Only a successful result changes anything; otherwise the server's error
                        // message is shown as a toast.
                        if (result.isSucess()) {
                            if (method.equals(Methods.METHOD_BALLOT_DELETE)) {
                                // Delete removes the ballot object from the local list and redraws
                                // right away.
                                dataList.remove(item);
                                notifyDataSetChanged();
                            } else if (method.equals(Methods.METHOD_BALLOT_CLOSE)) {
                                // Close and start also broadcast over the socket. Start forwards
                                // the returned data list and skips the broadcast when the response
                                // carries no data.
                                MessageSend.sendCloseBallot();
                            } else if (method.equals(Methods.METHOD_BALLOT_START)) {
                                BallotControlEntity ballotControlEntity = (BallotControlEntity) result;
                                if (ballotControlEntity.getData() != null) {
                                    MessageSend.sendOpenBallot(ballotControlEntity.getData().getDatalist());
                                }
                            }
                            // Every successful action, delete included, then asks the fragment to
                            // reload the list.
                            context.refreshList();
                        } else {
                            context.doToast(result.getErrMsg());
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        // A transport failure closes the dialog and shows the failure message as a
                        // toast.
                        context.closeLoadingDialog();
                        context.doToast(msg);
                    }
                });

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Both navigation helpers wrap the ballot in a BallotPageEntity tagged with the target page
     * and post it on the default EventBus for any registered subscriber.
     */
    private void toBallotUserList(BallotItemEntity item) {
        BallotPageEntity page = new BallotPageEntity();
        page.setPageIndex(PageEnum.PAGE_BALLOT_USER);
        page.setObject(item);
        EventBus.getDefault().post(page);
    }

    private void toBallotResult(BallotItemEntity item) {
        BallotPageEntity page = new BallotPageEntity();
        page.setPageIndex(PageEnum.PAGE_BALLOT_RESULT);
        page.setObject(item);
        EventBus.getDefault().post(page);
    }
}
