/*
 * Adds a header and a footer to the list and resizes them as the finger drags. The header grows by
 * changing its content's layout height, and the footer by its content's bottom padding. On release
 * past a threshold the matching listener method runs and a busy state is set; stopRefresh or
 * stopLoadMore clears it. Only one refresh and one load-more can be in progress at a time. The
 * footer is added on the first setAdapter call and stays hidden until pull-load is enabled.
 */
package com.brirobex.helper.view.xlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirobex.helper.R;

/**
 * A ListView that refreshes when pulled down at its top and loads the next page when pulled up
 * at its bottom or when its footer is tapped. The listener is told; the caller ends each with
 * stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pulls move the header and footer by the finger's travel divided by this. */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * Milliseconds for the header to slide back.
     */
    private static final int RESET_DURATION = 250;

    private IXListViewListener listener;
    private final View headerView;
    private final View headerContent;
    private final TextView headerHint;
    private final ProgressBar headerProgress;
    private final int headerHeight;
    private final View footerView;
    private final View footerContent;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    /**
     * Footer pull, in pixels, past which release starts loading: half the header height.
     */
    private final int loadMoreDelta;

    private boolean enablePullRefresh = true;
    private boolean refreshing;
    private boolean enablePullLoad;
    private boolean loading;
    private boolean footerAdded;
    /**
     * -1 means no previous finger position; the next event reads the current one.
     */
    private float lastY = -1;
    private ValueAnimator headerAnimator;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progress);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.views_xlist_header_height);
        // Added as not selectable, and collapsed to 0 so nothing shows until pulled.
        addHeaderView(headerView, null, false);
        setHeaderHeight(0);

        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progress);
        loadMoreDelta = headerHeight / 2;
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true); startLoadMore also checks enablePullLoad, so a tap
        // while disabled would do nothing.
        footerContent.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Added only once and before super.setAdapter, so later adapter changes don't stack
        // footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Disabling drops a pending load state, so stopLoadMore later has nothing to stop.
        if (!enable) {
            loading = false;
        }
        setFooterLoading(false);
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        // Only resets the header when a refresh is in progress, so extra calls are harmless.
        if (refreshing) {
            refreshing = false;
            headerHint.setText(R.string.views_xlist_pull);
            headerProgress.setVisibility(GONE);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterLoading(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a move that arrives without a down reaching this method first.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y, so positive means the finger moved down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight() > 0 || deltaY > 0)) {
                    // Each pixel of finger travel grows the header by 1/1.8: dragging 90 px adds
                    // 50 px.
                    setHeaderHeight((int) (headerVisibleHeight() + deltaY / OFFSET_RATIO));
                    headerHint.setText(headerVisibleHeight() > headerHeight
                            ? R.string.views_xlist_release : R.string.views_xlist_pull);
                    // Keeps the list at its first row while the header grows.
                    setSelection(0);
                    // Consumed, so the list does not also scroll during a header pull.
                    return true;
                }
                // getCount includes header and footer, so this means the footer row is on screen;
                // an upward move gives negative deltaY, which grows the pull.
                if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1
                        && (footerPull() > 0 || deltaY < 0)) {
                    setFooterPull((int) (footerPull() - deltaY / OFFSET_RATIO));
                    footerHint.setText(footerPull() > loadMoreDelta
                            ? R.string.views_xlist_release_more : R.string.views_xlist_more);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next gesture starts fresh.
                lastY = -1;
                if (headerVisibleHeight() > 0) {
                    // Releasing past the full header height starts a refresh; resetHeaderHeight
                    // then settles at headerHeight because refreshing is now true.
                    if (enablePullRefresh && !refreshing && headerVisibleHeight() > headerHeight) {
                        refreshing = true;
                        headerHint.setText(R.string.views_xlist_refreshing);
                        headerProgress.setVisibility(VISIBLE);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (footerPull() > 0) {
                    if (footerPull() > loadMoreDelta) {
                        startLoadMore();
                    }
                    // The footer snaps back at once, without animation.
                    setFooterPull(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shared by the footer tap and a release past loadMoreDelta; the loading flag stops a second
     * call before stopLoadMore.
     */
    private void startLoadMore() {
        if (enablePullLoad && !loading) {
            loading = true;
            setFooterLoading(true);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setFooterLoading(boolean on) {
        footerHint.setText(on ? R.string.views_xlist_loading : R.string.views_xlist_more);
        footerProgress.setVisibility(on ? VISIBLE : GONE);
    }

    /**
     * The height last set, not a measured one.
     */
    private int headerVisibleHeight() {
        return headerContent.getLayoutParams().height;
    }

    /**
     * Sizes the header's content: a list row whose own height is 0 is measured unbounded, so the
     * row itself keeps the height of what it holds.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        // Negative drags clamp to 0, keeping the header fully collapsed.
        lp.height = Math.max(height, 0);
        headerContent.setLayoutParams(lp);
    }

    /**
     * Slides the header back: to its full height while refreshing, else out of sight.
     */
    private void resetHeaderHeight() {
        // Cancels a running slide so two animators don't fight over the height.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        int target = refreshing ? headerHeight : 0;
        headerAnimator = ValueAnimator.ofInt(headerVisibleHeight(), target);
        headerAnimator.setDuration(RESET_DURATION);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was built with ofInt, so each value is an Integer.
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    /**
     * The pull distance is kept as bottom padding, so no extra field is needed.
     */
    private int footerPull() {
        return footerContent.getPaddingBottom();
    }

    private void setFooterPull(int pull) {
        // Only the bottom padding changes, and negative values clamp to 0.
        footerContent.setPadding(footerContent.getPaddingLeft(), footerContent.getPaddingTop(),
                footerContent.getPaddingRight(), Math.max(pull, 0));
    }
}
