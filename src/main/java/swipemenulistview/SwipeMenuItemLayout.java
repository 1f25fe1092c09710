/*
 * A swipeable list row: a FrameLayout whose first child is a menu and whose second is a cover that
 * slides left over it. The cover's offset lives in offsetX (0 when closed, -menuWidth when open)
 * and is applied only by setLayout. setLayout is fed either by direct drags through smoothScroll
 * or by Scroller frames in computeScroll after smoothOpen or smoothClose. actionUp picks the
 * animation from how far the cover was dragged, and setLayout notifies the listener when the
 * offset reaches either end.
 */
package swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.swipelistview.R;

public class SwipeMenuItemLayout extends FrameLayout {
    private static final String TAG = "SwipeMenuItemLayout";

    private Context mContext;
    private SwipeMenuListener listener;
    private int offsetX;
    private View menuView;
    private View containerView;
    /**
     * Replaced in initAttrs by the menu_width dimension resource in pixels; the fully open offset
     * is its negative.
     */
    private int menuWidth = 210;

    private boolean isOpen;
    private Scroller mScroller;
    /**
     * Milliseconds for a full-width animation; shorter travels get a proportional share.
     */
    private final int TIME_DELAY = 300;

    public SwipeMenuItemLayout(Context context) {
        super(context);
        mContext = context;
        initAttrs();
    }

    public SwipeMenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs();
    }

    private void initAttrs() {
        mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());
        menuWidth = (int) mContext.getResources().getDimension(R.dimen.menu_width);
    }

    public void setOnItemStatusListener(SwipeMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Re-run on attach, measure and draw so the child references are picked up once both children
     * exist; until then needExec makes setLayout do nothing.
     */
    private void initViews() {
        // Assuming view with index 0 is menu and the second one is the cover.
        if (getChildCount() == 2) {
            containerView = getChildAt(1);
            menuView = getChildAt(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Called during drawing; while the Scroller runs, each frame moves the cover to the
     * interpolated X and posts another invalidate, which brings the next frame.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller != null) {
            if (mScroller.computeScrollOffset()) {
                setLayout(mScroller.getCurrX(), 0);
                postInvalidate();
            }
        }
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void actionUp() {
        if (offsetX != 0) {
            // With menuWidth 210, a cover dragged to -120 passes the 105 half-way mark and opens,
            // while one at -90 closes; a zero offset means no drag, so nothing animates.
            if (Math.abs(offsetX) > menuWidth / 2) {// 打开
                smoothOpen();
            } else {// 关闭
                smoothClose();
            }
        }
    }

    public void smoothClose() {
        isOpen = false;
        // Stopping any running animation first makes the new scroll start from the current offset.
        mScroller.forceFinished(true);
        // Duration scales with the distance left: from -105 with menuWidth 210 the close takes
        // 105*300/210 = 150 ms.
        mScroller.startScroll(offsetX, 0, -offsetX, 0, Math.abs(offsetX) * TIME_DELAY
                / menuWidth);
        postInvalidate();
    }

    public void smoothOpen() {
        isOpen = true;
        mScroller.forceFinished(true);
        // The delta lands the cover at -menuWidth: from -105 it moves another -105 in
        // (210-105)*300/210 = 150 ms.
        mScroller.startScroll(offsetX, 0, -(menuWidth + offsetX), 0, (menuWidth
                - Math.abs(offsetX))
                * TIME_DELAY / menuWidth);
        postInvalidate();
    }

    public void smootOpenOffset(int offsetX) {
    }

    /**
     * Only leftward drags move the cover; dx is the finger's X relative to its down point and is
     * used directly as the new offset.
     */
    public void smoothScroll(int dx, int dy) {
        if (dx < 0) {
            setLayout(dx, dy);
        }
    }

    private void setLayout(int x, int y) {
        if (!needExec())
            return;
        Logger("SwipeMenuItemLayout p_x pre " + x + "   menuWidth = " + menuWidth
                + "  " + isOpen());
        // Any offset at or past the menu width is clamped to fully open and reported, and the
        // listener is notified on every call that reaches this clamp.
        if (Math.abs(x) >= menuWidth) {
            isOpen = true;
            x = -menuWidth;
            if (listener != null) {
                listener.itemOpen(this);
            }
        }

        // Reaching exactly zero, as the close animation's last frame does, marks the row closed.
        if (x == 0) {
            isOpen = false;
            if (listener != null) {
                listener.itemClose(this);
            }
        }

        offsetX = x;
        Logger("SwipeMenuItemLayout OffsetX " + offsetX + "  " + isOpen());
        // Only the cover moves, by x pixels horizontally; the menu child stays where it is, so a
        // negative x exposes what lies under the cover's right-hand strip.
        containerView.layout(x, 0, getWidth() + x, getHeight());
    }

    private boolean needExec() {
        return containerView != null && menuView != null;
    }

    private void Logger(String msg) {
        Log.i(TAG, "SwipeMenuItemLayout SwipeMenuListView -> " + msg);
    }
}
