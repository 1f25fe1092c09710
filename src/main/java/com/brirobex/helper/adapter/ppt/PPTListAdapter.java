/*
 * Feeds a list of PPT items to a list view and lets the user switch which one is in use. Each row
 * shows either a choose button or an in-use label, depending on whether the item's is_bind equals
 * 1. Tapping choose runs doSwitch. It shows a waiting dialog and sends the bind request through
 * the inherited getRequest. On success it stores the row index, asks the fragment to reload the
 * list, opens the show screen and sends the first slide picture to the display side over the
 * socket. The in-use index is reset by updateList and set both by getView and by a successful
 * switch.
 */
package com.brirobex.helper.adapter.ppt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.ppt.PPTItemEntity;
import com.brirobex.helper.entity.ppt.PPTShowEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.ui.monitor.FragmentPptList;

import java.util.List;

/**
 * PPT列表
 **/
public class PPTListAdapter extends MyBaseAdapter{

    /**
     * Stays null until updateList is called; getCount treats null as an empty list, while getItem
     * and doSwitch expect it to be set and the position to be in range.
     */
    private List<PPTItemEntity> list;
    private int currentShowPPTPosition = -1; //当前正在被使用的ppt下标

    private FragmentPptList fragment;

    public PPTListAdapter(FragmentPptList fragment){
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Clears the in-use index so no index from the previous list survives; it is filled again when
     * getView draws a row whose is_bind is 1, or when a switch succeeds.
     */
    public void updateList(List<PPTItemEntity> list){
        this.currentShowPPTPosition = -1;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public PPTItemEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a fresh view gets its children looked up once and stored in the tag,
        // and a reused view takes them back from the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ppt_item_layout,
                    parent, false);
            viewHolder.choice = (Button) convertView.findViewById(R.id.choice);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.using = (TextView) convertView.findViewById(R.id.using);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PPTItemEntity item = getItem(position);
        viewHolder.title.setText(item.getTitle());

        // Drawing a bound row also records its index, so getCurrentShowPPTPosition reports the
        // bound item only once that row has been drawn.
        if(item.getIs_bind() == 1){ //已选中
            viewHolder.choice.setVisibility(View.GONE);
            viewHolder.using.setVisibility(View.VISIBLE);
            currentShowPPTPosition = position;
        }else{
            viewHolder.choice.setVisibility(View.VISIBLE);
            viewHolder.using.setVisibility(View.GONE);
        }
        // Rows are striped by position: even rows such as 0 and 2 get the grey color and odd rows
        // get white. Both branches are needed because a recycled view keeps its old background.
        if(position % 2 == 0){
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f4f4f4));
        }else{
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        //点击了选择
        viewHolder.choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitch(position, false);
            }
        });
        return convertView;
    }

    class ViewHolder {
        Button choice;
        TextView title;
        TextView using;
    }

    //正被使用的ppt卞标
    public int getCurrentShowPPTPosition(){
        return currentShowPPTPosition;
    }

    /**
     * 执行切换PPT
     * @param position
     */
    public void doSwitch(final int position, final boolean canCallback){
        PPTItemEntity item = getItem(position);
        fragment.showLoadingDialog(mContext.getString(R.string.common_waiting), true);
        getRequest(Params.getSwitchPPTParams(item.getHash(), item.getUserhash(), item.getId()),
                Methods.METHOD_ACTIVITY_BIND_PPT, PPTShowEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                fragment.closeLoadingDialog();
                if(result.isSucess()){
                    currentShowPPTPosition = position;
                    fragment.getPPTList(); //刷新ppt列表
                    // The cast relies on the request having been given PPTShowEntity.class as the
                    // type to parse.
                    PPTShowEntity pptShowEntity = (PPTShowEntity) result;
                    fragment.toPPTShow(pptShowEntity);
                    doCallback(canCallback, true);

                    //发送socket到显示端,显示新ppt的第一张
                    sendSwitchPPTSocket(pptShowEntity);
                }else{
                    fragment.doToast(result.getErrMsg());
                    doCallback(canCallback, false);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                fragment.closeLoadingDialog();
                fragment.doToast(msg);
                doCallback(canCallback, false);
            }
        });
    }

    private void doCallback(boolean canCallback, boolean isSucessed){
        if(canCallback){ //需要回调时通知fragment
            // The fragment sends the switch on only after a successful switch.
            fragment.setPPTSwitchStatus(isSucessed);
        }
    }

    /**
     * 发送socket信息给显示端：切换ppt
     * @param entity
     */
    private void sendSwitchPPTSocket(PPTShowEntity entity) {
        // Sends only when the response has data and at least one picture: the first picture, the
        // switch command and the item id go out. Otherwise nothing is sent.
        if(entity != null && entity.getData() != null){
            if(entity.getData().getPptPicture() != null &&
                    entity.getData().getPptPicture().size() > 0){
                MessageSend.sendSwitchPPT(entity.getData().getPptPicture().get(0).getPicture(),
                        SocketCmd.CMD_PPT_SWITCH, entity.getData().getId());
            }
        }
    }
}
