/*
 * Shows ballot results for several questions as an expandable list. Each question is a group
 * titled with its choice type. Its options are children showing image, text, vote count and share
 * of that question's voters. updateList swaps the whole question list and redraws. Counts come
 * from each question's vote_statics, indexed in step with its options.
 */
package com.brirobex.helper.adapter.ballot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseExpandListAdapter;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.ballot.BallotResultOptionsItem;
import com.brirobex.helper.entity.ballot.BallotResultQuestionEntity;
import com.brirobex.helper.http.ImageLoader;
import com.brirobex.helper.view.RoundImageView;

import java.util.List;

public class BallotResultAdapter2 extends MyBaseExpandListAdapter {

    private List<BallotResultQuestionEntity> questionList;

    public BallotResultAdapter2(Context context) {
        super(context);
    }

    public void updateList(List<BallotResultQuestionEntity> questionList) {
        this.questionList = questionList;
        this.notifyDataSetChanged();

    }

    @Override
    public int getGroupCount() {
        return questionList == null ? 0 : questionList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A question without an option list has no children.
        List<BallotResultOptionsItem> optionsItems = questionList.get(groupPosition).getOptions();
        return optionsItems == null ? 0 : optionsItems.size();
    }

    @Override
    public BallotResultQuestionEntity getGroup(int groupPosition) {
        return questionList.get(groupPosition);
    }

    @Override
    public BallotResultOptionsItem getChild(int groupPosition, int childPosition) {
        return questionList.get(groupPosition).getOptions().get(childPosition);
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
        return super.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows, like child rows, are inflated fresh on each call; convertView is never
        // reused.
        View view = LayoutInflater.from(context).inflate(R.layout.ballot_group_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.tv_result_ballot_name);
        BallotResultQuestionEntity item = getGroup(groupPosition);
        String title = item.getTitle();
        // Type 0 appends a single-choice marker and type 1 a multiple-choice marker; any other
        // type keeps the bare title.
        if(item.getType() == 0){
            title +=" (单选)";
        }else if(item.getType() == 1){
            title +=" (多选)";
        }
        name.setText(title);
        // With this listener attached, the header handles its own taps, so a tap does nothing
        // instead of reaching the list's group click handling.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             //do nothing
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.ballot_result_item, parent, false);
        RoundImageView roundImageView = (RoundImageView) view.findViewById(R.id.ballot_option_image);
        TextView name = (TextView) view.findViewById(R.id.ballot_option_name);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        TextView progressValue = (TextView) view.findViewById(R.id.ballot_progress_value);
        TextView progressNumValue = (TextView) view.findViewById(R.id.ballot_num_value);

        BallotResultOptionsItem item = getChild(groupPosition, childPosition);
        BallotResultQuestionEntity groupItem = getGroup(groupPosition);

        // An option without an image URL hides the image view instead of loading an empty address.
        if(Tools.isEmpty(item.getImgSrc())){
            roundImageView.setVisibility(View.GONE);
        }else{
            roundImageView.setVisibility(View.VISIBLE);
            loadImage(roundImageView, item.getImgSrc());
        }

        name.setText(item.getValue());
        int num = getOptionNums(groupPosition, childPosition);

        // The percentage is computed per question: 5 votes of 20 users gives 500/20 = 25. A zero
        // total skips the division and shows 0.
        if(groupItem.getTotal_user_nums() != 0){
            progressBar.setProgress(num * 100 / groupItem.getTotal_user_nums());
        }else{
            progressBar.setProgress(0);
        }
        // The label takes its value back from the bar, so it matches what the bar displays.
        progressValue.setText(progressBar.getProgress() + "%");
        progressNumValue.setText(context.getString(R.string.ballot_nums, String.valueOf(num)));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return super.isChildSelectable(groupPosition, childPosition);
    }

    /**
     * Reads an option's vote count by its child index; vote_statics must have an entry for every
     * option shown.
     */
    public int getOptionNums(int groupPosition, int childPosition) {
        return questionList.get(groupPosition).getVote_statics().get(childPosition);
    }

    /**
     * Image loading is delegated to ImageLoader with this adapter's context.
     */
    public void loadImage(ImageView imageView, String url) {
        ImageLoader.loadWith(context,imageView,url);
    }
}
