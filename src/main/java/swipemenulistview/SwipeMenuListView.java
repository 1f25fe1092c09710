/*
 * A ListView that turns a leftward horizontal drag on a SwipeMenuItemLayout row into a swipe that
 * opens that row. onTouchEvent routes down, move and up/cancel to handlers, and each handler's
 * result decides whether the event is consumed, refused or passed on to ListView. The down handler
 * records the touched child index, which the move and up handlers reuse. A down on or beside an
 * open row closes that row instead of starting a gesture. Rows report opening and closing back
 * through SwipeMenuListener, so the list keeps the open row in preItem.
 */
package swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView implements SwipeMenuListener {

    private final static String TAG = "SwipeMenuListView";

    /**
     * Handler results: TYPE_TRUE makes onTouchEvent consume the event, TYPE_FALSE reports it
     * unhandled, and TYPE_SYSTEM hands it to ListView's own handling.
     */
    private final int TYPE_TRUE = 1;
    private final int TYPE_FALSE = 2;
    private final int TYPE_SYSTEM = 3;
    private SwipeMenuItemLayout preItem;

    private int mDownX;
    private int mDownY;
    private int mDownPosition = -1;
    /**
     * Scaled system touch slop, set in the constructor; it sets both the vertical-scroll threshold
     * and the leftward-swipe threshold.
     */
    private int OFFSET_Y = 0;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        OFFSET_Y = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int type = TYPE_SYSTEM;
        Logger("onTouchEvent");
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            type = actionDown(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            type = actionMove(ev);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            type = actionUp(ev);
            break;

        default:
            break;
        }

        if (type == TYPE_TRUE) {
            return true;
        }

        if (type == TYPE_FALSE) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    private int actionDown(MotionEvent ev) {
        int type = TYPE_FALSE;
        mDownX = (int) ev.getX();
        mDownY = (int) ev.getY();
        Logger("onTouchEvent actionDown");
        // This is a child index, not an adapter position: pointToPosition gives -1 off any row, so
        // the index goes negative, getChildAt returns null and the event falls through to
        // ListView.
        mDownPosition = pointToPosition(mDownX, mDownY) - getFirstVisiblePosition();
        Logger("position = " + mDownPosition);
        View curr_view = getChildAt(mDownPosition);

        if (!(curr_view instanceof SwipeMenuItemLayout)) {
            return TYPE_SYSTEM;
        }
        SwipeMenuItemLayout curr_item = (SwipeMenuItemLayout) curr_view;
        // Registers this list for open and close callbacks on every row touched, so preItem
        // follows whichever row opens.
        curr_item.setOnItemStatusListener(this);

        // Touching an open row only closes it; returning false on the down event means the rest of
        // this gesture is not delivered to the list.
        if (curr_item != null && curr_item.isOpen()) {
            curr_item.smoothClose();
            getParent().requestDisallowInterceptTouchEvent(true);
            Logger("position = TYPE_FALSE " + curr_item.isOpen());
            return TYPE_FALSE;
        }

        // Touching another row while one is open closes the open one and likewise refuses the rest
        // of the gesture.
        if (preItem != null && preItem.isOpen()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            Logger("position = prePosition  smoothClose " + curr_item.isOpen());
            preItem.smoothClose();
            return type;
        }
        type = TYPE_SYSTEM;

        return type;
    }

    private int actionMove(MotionEvent ev) {
        int type = TYPE_TRUE;
        int currentPx = (int) ev.getX();
        int currentPy = (int) ev.getY();
        Logger("onTouchEvent actionMove currentPx " + currentPx + "   currentPy "
                + currentPy);
        // With a touch slop of 16, a vertical move of 32 px or more goes to ListView scrolling;
        // otherwise a leftward move of at least 8 px drives the swipe.
        if (Math.abs(mDownY - currentPy) >= OFFSET_Y * 2) {
            Logger("onTouchEvent actionMove 竖着滑");
            type = TYPE_SYSTEM;
        } else {
            if (mDownX - currentPx >= OFFSET_Y / 2) {
                int currentPosition = pointToPosition(currentPx, currentPy)
                        - getFirstVisiblePosition();
                Logger("smoothScroll currentPosition " + currentPosition);
                View curr_view = getChildAt(currentPosition);
                if (curr_view == null) {
                    Logger("smoothScroll currentPosition 为空");
                }
                if (curr_view instanceof SwipeMenuItemLayout) {
                    SwipeMenuItemLayout menuItem = (SwipeMenuItemLayout) curr_view;

                    // Only the row where the finger went down moves, and the parent is asked not
                    // to intercept so it cannot take over the swipe; with a down at X 300 and the
                    // finger now at 250, the cover goes to -50.
                    if (currentPosition != -1 && mDownPosition == currentPosition) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        Logger("smoothScroll position " + currentPosition);
                        menuItem.smoothScroll(currentPx - mDownX, currentPy - mDownY);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        View preMenuItem = getChildAt(mDownPosition);
                        Logger("smoothScroll else position " + currentPosition);
                        if (preMenuItem instanceof SwipeMenuItemLayout && !((SwipeMenuItemLayout) preMenuItem).isOpen()) {
                        }
                    }
                }
            } else {
                // Rightward or tiny moves let the parent intercept again, but the event is still
                // returned as TYPE_TRUE, so ListView does not see it.
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return type;
    }

    private int actionUp(MotionEvent ev) {
        Logger("onTouchEvent actionUp");
        // Up and cancel both snap the row touched at down open or closed by its drag distance,
        // then return TYPE_SYSTEM so ListView also processes the release.
        View curr_view = getChildAt(mDownPosition);
        if (curr_view instanceof SwipeMenuItemLayout) {
            SwipeMenuItemLayout preMenuItem = (SwipeMenuItemLayout) getChildAt(mDownPosition);
            preMenuItem.actionUp();
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        return TYPE_SYSTEM;
    }

    private void Logger(String msg) {
        Log.i(TAG, "SwipeMenuListView -> " + msg);
    }

    @Override
    public void itemOpen(SwipeMenuItemLayout item) {
        preItem = item;
    }

    @Override
    public void itemClose(SwipeMenuItemLayout item) {
        preItem = null;
    }
}
