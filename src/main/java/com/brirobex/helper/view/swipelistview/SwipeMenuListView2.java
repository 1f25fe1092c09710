/*
 * Swipe-menu list view nested in another view group that keeps the parent from taking touches,
 * except that the parent may intercept during a move whose X did not drop while no item is open. A
 * scroll listener records the first visible row and its top offset each time scrolling stops.
 * setDataAutoScroll sets a flag that onLayout checks before laying out children. The parent passed
 * to setNestedpParent is used by every touch method; with none set, touches go straight to the
 * superclass.
 */
package com.brirobex.helper.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.player.Logger;
import com.brirobex.helper.iface.ListViewMotionEvent;

public class SwipeMenuListView2 extends SwipeMenuListView{
    private static final String TAG = "SwipeMenuListView2";
    private int lastFirstVisiblePosition;
    private int top;
    public void resetToLastPosition(int count) {

    }

    private boolean autoScroll = true;

    public SwipeMenuListView2(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // These fields are written only when scrolling turns idle, not while it moves.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滚动停止时记录位置
                    lastFirstVisiblePosition=getFirstVisiblePosition();
                    Logger.i(TAG,"getFirstVisiblePosition value = "+lastFirstVisiblePosition);
                    // Child 0 is the first visible row; with no child top falls back to 0.
                    View v= getChildAt(0);
                    top= v==null ? 0:v.getTop();
                    Logger.i(TAG,"getFirstVisiblePosition top = "+top);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private ViewGroup parent;

    public void setNestedpParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ViewGroup clears the disallow flag on each new down event, so each touch entry point
        // sets it again.
        if (parent!=null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (parent!=null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parent!=null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    private ListViewMotionEvent motionEventCallback;
    private float preX;
    public void setOnMotionEvent(ListViewMotionEvent onMotionEvent) {
        motionEventCallback=onMotionEvent;
    }

    @Override
    public void motionEvent(MotionEvent ev) {
        super.motionEvent(ev);
        if(ev.getAction()==MotionEvent.ACTION_MOVE){
            // preX advances only when X grows, so it holds the largest X since the last down; e.g.
            // down at 100, a move to 120 sets isToLeft and preX to 120, then a move to 110 leaves
            // isToLeft false.
            boolean isToLeft=false;
            float curX=ev.getX();
            if(preX <= curX) {
                isToLeft = true;
                preX=curX;
            }
            // The parent may intercept only when no menu item is open and X did not drop;
            // otherwise it is blocked again.
            if(parent != null && !hasItemOpen() && isToLeft){
               parent.requestDisallowInterceptTouchEvent(false);
            }else if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            Logger.i(TAG,"MotionEvent.ACTION_MOVE");
        }else if(ev.getAction()==MotionEvent.ACTION_DOWN){
            // Down resets the X baseline and is the only action passed to the callback.
            preX=ev.getX();
            Logger.i(TAG,"MotionEvent.ACTION_DOWN");
            if(motionEventCallback != null){
                motionEventCallback.onMotionEvent(ev);
            }
        }else if(ev.getAction()==MotionEvent.ACTION_UP){
            Logger.i(TAG,"MotionEvent.ACTION_UP");
        }
    }

    public void setDataAutoScroll(boolean isAutoScroll){
        // At the top of the list the flag is forced on, so layout always runs there; the log shows
        // the requested value, not the stored one.
        autoScroll=isAutoScroll;
        if(getFirstVisiblePosition()==0){
            autoScroll=true;
        }
        Logger.i(TAG,"onLayout setDataAutoScroll == "+isAutoScroll);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With the flag off, children are not laid out, so rows keep their current positions even
        // when a layout pass is requested.
        if(autoScroll) {
            super.onLayout(changed, l, t, r, b);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
