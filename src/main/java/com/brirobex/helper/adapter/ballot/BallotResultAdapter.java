/*
 * Lists the options of one ballot question, each with its image, text, vote count and share of the
 * question's total voters, shown as a progress bar and a percentage label. updateList replaces the
 * question and redraws the list.
 */
package com.brirobex.helper.adapter.ballot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.brirobex.helper.entity.ballot.BallotResultOptionsItem;
import com.brirobex.helper.entity.ballot.BallotResultQuestionEntity;
import com.brirobex.helper.view.RoundImageView;

public class BallotResultAdapter extends MyBaseAdapter {

    private Context context;
    private BallotResultQuestionEntity questionEntity;

    public BallotResultAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void updateList(BallotResultQuestionEntity questionEntity) {
        this.questionEntity = questionEntity;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Shows zero rows when no question is set or the question has no option list.
        return (questionEntity == null || questionEntity.getOptions() == null) ? 0 : questionEntity.getOptions().size();
    }

    @Override
    public BallotResultOptionsItem getItem(int position) {
        return questionEntity.getOptions().get(position);
    }

    /**
     * Vote counts are read from vote_statics by the same index as the options, so that list must
     * line up with the options and be at least as long.
     */
    public int getOptionNums(int position) {
        return questionEntity.getVote_statics().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated fresh, ignoring convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.ballot_result_item, parent, false);
        RoundImageView roundImageView = (RoundImageView) view.findViewById(R.id.ballot_option_image);
        TextView name = (TextView) view.findViewById(R.id.ballot_option_name);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        TextView progressValue = (TextView) view.findViewById(R.id.ballot_progress_value);
        TextView progressNumValue = (TextView) view.findViewById(R.id.ballot_num_value);

        BallotResultOptionsItem item = getItem(position);

        loadImage(roundImageView, item.getImgSrc());
        name.setText(item.getValue());
        int num = getOptionNums(position);
        // The share uses integer division against total voters: 3 votes of 8 users gives 300/8 =
        // 37. A zero total would divide by zero, so 0 is shown instead.
        if(questionEntity.getTotal_user_nums() != 0){
            progressBar.setProgress(num * 100 / questionEntity.getTotal_user_nums());
        }else{
            progressBar.setProgress(0);
        }
        // The label reads the value back from the bar, so it shows what the bar stored, clamped to
        // the bar's range.
        progressValue.setText(progressBar.getProgress() + "%");
        progressNumValue.setText(context.getString(R.string.ballot_nums, String.valueOf(num)));

        return view;
    }


}
