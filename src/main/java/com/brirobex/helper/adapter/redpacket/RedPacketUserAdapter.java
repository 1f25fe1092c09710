package com.brirobex.helper.adapter.redpacket;

import android.content.Context;

import com.brirobex.helper.adapter.base.UserListAdapter;
import com.brirobex.helper.entity.redpacket.RedUserItemEntity;

/**
 * The receivers of a red packet: who, when and how much.
 */
public class RedPacketUserAdapter extends UserListAdapter<RedUserItemEntity> {

    public RedPacketUserAdapter(Context context) {
        super(context, true);
    }
}
