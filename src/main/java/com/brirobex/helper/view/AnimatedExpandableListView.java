package com.brirobex.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView whose groups can open and close with their child rows unfolding from
 * and folding into the group row. Its adapter is an AnimatedExpandableListAdapter, which gives
 * the real child rows through getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter instanceof AnimatedExpandableListAdapter
                ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Expands the group; its child rows unfold as they are laid out.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            adapter.expandingGroup = groupPosition;
        }
        return expandGroup(groupPosition);
    }

    /**
     * Folds the group's visible child rows up, then collapses the group. A group with no child
     * row on screen collapses at once.
     */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        if (adapter != null && adapter.expandingGroup == groupPosition) {
            adapter.expandingGroup = -1;
        }
        List<View> rows = new ArrayList<>();
        int first = getFirstVisiblePosition();
        int count = adapter == null ? 0 : adapter.getChildrenCount(groupPosition);
        for (int i = 0; i < count; i++) {
            int flat = getFlatListPosition(getPackedPositionForChild(groupPosition, i));
            View row = getChildAt(flat - first);
            if (row != null) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return collapseGroup(groupPosition);
        }
        for (int i = 0; i < rows.size(); i++) {
            Animation fold = new ScaleAnimation(1f, 1f, 1f, 0f);
            fold.setDuration(ANIMATION_DURATION);
            if (i == 0) {
                fold.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                collapseGroup(groupPosition);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            rows.get(i).startAnimation(fold);
        }
        return true;
    }

    /**
     * Adapter of an AnimatedExpandableListView: implement getRealChildView and
     * getRealChildrenCount in place of getChildView and getChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /** The group whose rows unfold as they are next laid out, or -1. */
        private int expandingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == expandingGroup) {
                Animation unfold = new ScaleAnimation(1f, 1f, 0f, 1f);
                unfold.setDuration(ANIMATION_DURATION);
                row.startAnimation(unfold);
                if (isLastChild) {
                    expandingGroup = -1;
                }
            }
            return row;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
