/*
 * Backs a comment list whose rows show an avatar, name, relative time and content, plus delete and
 * review controls that change with who wrote the comment and its review state. updateList supplies
 * the rows and the viewer and party hashes; getView compares the viewer hash with each row's
 * author, so updateList has to run before the list is drawn. Tapping a row's review button goes to
 * doReview, which marks the row approved, sends the review over the socket and then calls
 * checkComment, which asks the server whether the comment still exists. Delete taps are only
 * forwarded to the listener with the row position, and the listener decides whether to call
 * deleteComment.
 */
package com.brirobex.helper.adapter.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.RelativeDateFormat;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.comment.CommentItemEntity;
import com.brirobex.helper.entity.comment.CommentStatusEntity;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.iface.CommentDeleteClickedListener;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.view.RoundImageView;
import com.tallalor.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends MyBaseAdapter {
    private static final String TAG = "CommentAdapter";
    /**
     * Compared with getIs_reward(): 0 renders the content as plain emoji text, and any other value
     * parses it as HTML with inline images.
     */
    public static int TYPE_COMMENT = 0;
    public static int TYPE_PACKAGE = 1;

    private List<CommentItemEntity> dataList;
    /**
     * Holds the same context as the base class's mContext, because the constructor assigns both.
     */
    private Context mContext;
    private CommentDeleteClickedListener listener;
    /**
     * Viewer's hash, which getView compares with each comment's author to tell the viewer's own
     * comments apart from other people's.
     */
    private String userHash;
    /**
     * Party hash, which is sent only with the existence query in checkComment.
     */
    private String partyHash;

    private boolean startReview = false;

    public CommentAdapter(Context context) {
        super(context);
        mContext = context;

    }

    public void setOnDeleteClickedListener(CommentDeleteClickedListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the caller's list object itself, so later add, delete and server-driven removals
     * change that same list.
     */
    public void updateList(List<CommentItemEntity> dataList, String userHash, String partyHash) {
        this.dataList = dataList;
        this.userHash = userHash;
        this.partyHash = partyHash;
        notifyDataSetChanged();
    }

    /**
     * 新增一条评论
     *
     * @param item
     */
    public void addComment(CommentItemEntity item) {
        // Creates the list on demand so a comment can be added before updateList has run.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Inserting at index 0 puts the newest comment at the top and moves every existing row
        // down by one position.
        dataList.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * position is the row index that the delete listener received; when no list has been set,
     * nothing happens.
     */
    public void deleteComment(int position) {
        if (dataList != null) {
            dataList.remove(position);
            notifyDataSetChanged();
        }

    }

    public void setStartReview(boolean startReview) {
        this.startReview = startReview;
        notifyDataSetChanged();
    }

    /**
     * The flag is saved once, and the list is redrawn only the first time, so the tip on the first
     * row disappears.
     */
    public void deleteTipTouched(){
        if(!ShareConfigs.getIsDelTipShow()){
            ShareConfigs.saveIsDelTipShow(true);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public CommentItemEntity getItem(int position) {

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever a comment is inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headIcon = (RoundImageView) convertView.findViewById(R.id.head_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.addTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.pass = (ImageView) convertView.findViewById(R.id.iv_pass);
            viewHolder.doPass = (TextView) convertView.findViewById(R.id.tv_do_pass);
            viewHolder.itemDelTip = convertView.findViewById(R.id.item_delete_tip);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommentItemEntity item = getItem(position);
        // path remembers the avatar URL this recycled holder last loaded. For example, if the
        // holder last loaded a.png and the new item also uses a.png, nothing reloads; if the new
        // item uses b.png, the image loads again.
        if (Tools.isEmpty(viewHolder.path)) {
            viewHolder.path = item.getHead_photo();
            loadImageWithDefault(viewHolder.headIcon, item.getHead_photo(), R.mipmap.main_top_info);
        } else if (!viewHolder.path.equals(item.getHead_photo())) {
            viewHolder.path = item.getHead_photo();
            loadImageWithDefault(viewHolder.headIcon, item.getHead_photo(), R.mipmap.main_top_info);
        }

        viewHolder.userName.setText(item.getName());  //评论人
        // Ignores the image source value and returns the bundled hblogo drawable at its natural
        // size for any non-empty source, or null for an empty one.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String path) {
                Logger.i(TAG, "ImageGetter = "+path);
                Drawable drawable = null;
                if (!Tools.isEmpty(path)) {
                    drawable = mContext.getResources().getDrawable(R.mipmap.hblogo);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            }
        };
        if (TYPE_COMMENT == item.getIs_reward()) {
            viewHolder.comment.setText(EmojiParser.getEmojiText(mContext, item.getContent()));//评论内容
        } else {
            viewHolder.comment.setText(Html.fromHtml(EmojiParser.getEmojiText(mContext, item.getContent()).toString(), imageGetter, null));
        }

        // The stored time string is first turned into a time value, then formatted relative to
        // now.
        viewHolder.addTime.setText(RelativeDateFormat.format(Tools.getTimeByStr(item.getTime())));//评论时间

        // Listeners are set again on every bind because rows are recycled, and each click must
        // report the position of the item now shown.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClickedListener(position);
                }
            }
        });
        // A final copy so the click listener can pass the holder to doReview.
        final ViewHolder holder = viewHolder;
        viewHolder.doPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doReview(holder, item, position);

            }
        });
        // For the viewer's own comments the approved mark is made INVISIBLE rather than GONE, so
        // it keeps its layout space, and the review button is hidden.
        if (!userHash.equals(item.getUserhash())) {  //非自己的评论  存在审核状态变化
            if (item.getPass_review() == 1) { //待审核
                viewHolder.pass.setVisibility(View.GONE);
                viewHolder.doPass.setVisibility(View.VISIBLE);
            } else if (item.getPass_review() == 2) { //已审核通过
                viewHolder.pass.setVisibility(View.VISIBLE);
                viewHolder.doPass.setVisibility(View.GONE);
            } else if (item.getPass_review() == 0) {//无需审核
                viewHolder.pass.setVisibility(View.GONE);
                viewHolder.doPass.setVisibility(View.GONE);
            }
        } else {  //自己的评论
            viewHolder.pass.setVisibility(View.INVISIBLE);
            viewHolder.doPass.setVisibility(View.GONE);

        }

        // The delete tip appears only on the first row, and only until deleteTipTouched has saved
        // the flag.
        if (position == 0&&!ShareConfigs.getIsDelTipShow()) { //第一个
                viewHolder.itemDelTip.setVisibility(View.VISIBLE);
            }else {
                viewHolder.itemDelTip.setVisibility(View.GONE);
            }

        return convertView;
    }

    private void showImageDrawable(final TextView comment, String text, final Drawable drawable) {
        comment.setText(Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String path) {
                Logger.i(TAG, "ImageGetter: 重新设置" + drawable.getIntrinsicWidth() + "  " + drawable.getIntrinsicHeight());
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                notifyDataSetChanged();
                return drawable;
            }
        }, null));
    }

    /**
     * Updates the row and sets the item's state to 2 before any network result arrives, so later
     * redraws keep showing it as approved.
     */
    private void doReview(ViewHolder viewHolder, CommentItemEntity item, int position) {
        viewHolder.pass.setVisibility(View.VISIBLE);
        viewHolder.doPass.setVisibility(View.GONE);
        item.setPass_review(2);
        MessageSend.sendReview(item.getUserhash(), item.getHead_photo(), item.getTo_client_id(), item.getFrom_client_name(),
                item.getType(), item.getContent(), item.getName(), item.getTime(), item.getFrom_client_id(), item.getHash_key());
        checkComment(item);
    }

    /**
     * A count of 0 from the server means the comment was deleted. The item is removed by object
     * rather than by index, because positions may have shifted since the tap. If the request
     * fails, nothing changes.
     */
    private void checkComment(final CommentItemEntity item) {
        getRequest(Params.getCommentByHashKey(item.getUserhash(), partyHash, item.getHash_key()), Methods.METHOD_COMMEND_BY_HASH_KEY, CommentStatusEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity response, String jsonResult) {
                CommentStatusEntity status = (CommentStatusEntity) response;
                if (status.getData() != null && status.getData().getCount() == 0) {
                    Toast.makeText(mContext, "操作失败,该评论已被删除!", Toast.LENGTH_SHORT).show();
                    dataList.remove(item);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String errorMsg) {

            }
        });
    }


    public void newMessageReceived(String type, SocketInBaseEntity data) {


    }


    class ViewHolder {
        RoundImageView headIcon;
        TextView userName;
        TextView addTime;
        TextView comment;
        ImageView delete;
        ImageView pass;
        TextView doPass;
        String path;
        Drawable drawable;
        View itemDelTip;

    }
}
