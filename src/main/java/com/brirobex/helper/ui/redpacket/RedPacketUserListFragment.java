/*
 * Shows the users recorded for one red packet item as a pageable XListView. refreshList stores the
 * item and fetches index 0, and pull-down or pull-up call getData with pull type 1 or 2. Each
 * request carries a Request callback that remembers that type, replaces or appends to dataList,
 * and feeds the adapter. It then enables pull-up only while the server total exceeds the loaded
 * count, and stops the animation. item must be set before any fetch, since every request reads it.
 */
package com.brirobex.helper.ui.redpacket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.redpacket.RedPacketUserAdapter;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.redpacket.RedPacketItemEntity;
import com.brirobex.helper.entity.redpacket.RedUserDataEntity;
import com.brirobex.helper.entity.redpacket.RedUserEntity;
import com.brirobex.helper.entity.redpacket.RedUserItemEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment2;
import com.brirobex.helper.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketUserListFragment extends BaseFragment2 implements XListView.IXListViewListener {
    private XListView listView;
    private RedPacketItemEntity item;
    private List<RedUserItemEntity> dataList;
    private RedPacketUserAdapter redPacketUserAdapter;
    private RedUserDataEntity data;
    /**
     * Zero-based index of the last page merged into dataList; a refresh resets it to 0, and only a
     * load-more that returns rows advances it.
     */
    private int currentPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.red_packet_user_list, container, false);
    }

    @Override
    public void setUpViews() {
        listView = (XListView) findViewById(R.id.list_view);
        listView.setAdapter(redPacketUserAdapter = new RedPacketUserAdapter(getActivity()));
        listView.setXListViewListener(this);
        // Pull-up stays off until canLoadMore sees a server total larger than the loaded count.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    /**
     * Nothing is fetched here; loading begins with refreshList, which supplies the item that every
     * request needs.
     */
    @Override
    public void setUpData() {
    }


    @Override
    public void onRefresh() {
        getData(1);

    }

    @Override
    public void onLoadMore() {
        getData(2);
    }


    public void refreshList(RedPacketItemEntity itemEntity) {
        item = itemEntity;
        // The list stays hidden until a response that carries data makes it visible again; a
        // failed request leaves it hidden.
        listView.setVisibility(View.INVISIBLE);
        getData(1);
    }

    /**
     * pullType 1 means refresh and 2 means load more. item must already be set by refreshList,
     * because every request reads its user hash, id and activity hash.
     */
    private void getData(int pullType) {
        String method;
        int index = 0;
        if (pullType == 2) {
            if (dataList != null && dataList.size() != 0 && data != null) {
                method = Methods.METHOD_RED_RECORD;
                // For example, after a refresh and one non-empty load-more currentPage is 1, so
                // this asks for index 2.
                index = currentPage + 1;
            } else {
                method = Methods.METHOD_RED_RECORD;
                index = 0;
                pullType = 1;
            }
        } else {
            method = Methods.METHOD_RED_RECORD;
            index = 0;
        }
        postRequest(Params.getRedPacketRecordList(item.getUserhash(), item.getId(), item.getActivity_hash(), index, Commons.MAX_ITEMS), method, RedUserEntity.class, new Request(pullType));
    }

    /**
     * Keeps the pull type of the call that started the request, so a late response still knows
     * whether to replace or append.
     */
    class Request implements RequestCallback {

        private int type;

        public Request(int pullType) {
            type = pullType;
        }

        @Override
        public void onRequestSuccesses(BaseEntity result, String jsonData) {
            if (result.isSucess()) {
                RedUserEntity redUserEntity = (RedUserEntity) result;
                if (redUserEntity.getData() != null) {
                    data = redUserEntity.getData();
                    List<RedUserItemEntity> tempList = redUserEntity.getData().getList();
                    if (type == 1) {
                        // A refresh takes the server list as it is, which may be null; canLoadMore
                        // then turns pull-up off.
                        dataList = tempList;
                        currentPage = 0;
                    } else {
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        // An empty page leaves currentPage unchanged, so the next load-more asks
                        // for the same index again.
                        if (tempList != null && tempList.size() > 0) {
                            currentPage++;
                            dataList.addAll(tempList);
                        }
                    }

                    redPacketUserAdapter.updateList(dataList);
                    // For example, a total of 25 with 20 rows loaded enables pull-up; once all 25
                    // are loaded it is disabled.
                    canLoadMore(data.getTotal());
                    listView.setVisibility(View.VISIBLE);
                    if (dataList != null && dataList.size() > 0 && type == 1) {
                        listView.setSelection(0);
                    }
                }
            }
            stop();
        }


        @Override
        public void onRequestFailed(String msg) {
            stop();
        }

        private void stop() {
            if (type == 1) {
                listView.stopRefresh();
            } else if (type == 2) {
                listView.stopLoadMore();
            }
            // The empty view follows the adapter, so after a failure it reflects whatever rows the
            // adapter already held.
            if (redPacketUserAdapter.getCount() > 0) {
                findViewById(R.id.red_packet_user_empty).setVisibility(View.GONE);
            } else {
                findViewById(R.id.red_packet_user_empty).setVisibility(View.VISIBLE);
            }
        }

        private void canLoadMore(int total) {
            if (dataList != null && total > dataList.size()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
    }
}
