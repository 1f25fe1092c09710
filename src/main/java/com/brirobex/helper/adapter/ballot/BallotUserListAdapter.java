package com.brirobex.helper.adapter.ballot;

import android.content.Context;

import com.brirobex.helper.adapter.base.UserListAdapter;
import com.brirobex.helper.entity.ballot.BallotUserItemEntity;

/**
 * The users who voted in a ballot, and when.
 */
public class BallotUserListAdapter extends UserListAdapter<BallotUserItemEntity> {

    public BallotUserListAdapter(Context context) {
        super(context, false);
    }
}
