package com.brirobex.helper.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import swipemenulistview.SwipeMenuItemLayout;

/**
 * A list whose rows slide left to show a menu of buttons (for example delete). The rows are the
 * vendored swipemenulistview.SwipeMenuItemLayout (the menu under the row, which slides) and the
 * touch handling is the vendored swipemenulistview.SwipeMenuListView; this class builds each
 * row's menu with a SwipeMenuCreator and reports a tapped button to an OnMenuItemClickListener.
 */
public class SwipeMenuListView extends swipemenulistview.SwipeMenuListView {

    public interface OnMenuItemClickListener {
        /**
         * @param position the adapter position of the row
         * @param index    the button's index in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiped;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Whether a row on screen has its menu open.
     */
    public boolean hasItemOpen() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuItemLayout && ((SwipeMenuItemLayout) child).isOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sees every touch event that reaches the list, before it is handled.
     */
    public void motionEvent(MotionEvent ev) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        motionEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A row that was slid is not also clicked when the finger lifts: the list gets a cancel
     * instead of the up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX - ev.getX() >= touchSlop / 2 && Math.abs(ev.getY() - downY) < touchSlop * 2) {
                    swiped = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiped) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    boolean handled = super.onTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A row: the menu (child 0) on the right, under the adapter's view (child 1).
     */
    private class MenuRow extends SwipeMenuItemLayout {
        private final SwipeMenu menu;
        private int position;
        private boolean swipeEnabled = true;

        MenuRow(Context context, SwipeMenu menu, View content) {
            super(context);
            this.menu = menu;
            LinearLayout menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                MenuItemView button = new MenuItemView(context, i);
                button.setBackgroundDrawable(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setScaleType(ImageView.ScaleType.CENTER);
                menuView.addView(button, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.max(item.getWidth(), 1)));
            }
            addView(menuView, new FrameLayout.LayoutParams(getMenuWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View getContent() {
            return getChildAt(1);
        }

        void setContent(View content) {
            if (content != getContent()) {
                removeViewAt(1);
                addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void smoothScroll(int dx, int dy) {
            if (swipeEnabled) {
                super.smoothScroll(dx, dy);
            }
        }

        @Override
        public void actionUp() {
            if (swipeEnabled) {
                super.actionUp();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // A new layout pass would put an open row's cover back over its menu.
            if (isOpen()) {
                View content = getContent();
                content.layout(-getMenuWidth(), 0, getWidth() - getMenuWidth(), content.getHeight());
            }
        }

        /**
         * The menu is drawn only where the slid row has uncovered it.
         */
        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            if (child == getChildAt(0)) {
                canvas.save();
                canvas.clipRect(getContent().getRight(), 0, getWidth(), getHeight());
                boolean more = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                return more;
            }
            return super.drawChild(canvas, child, drawingTime);
        }

        /**
         * A menu button: takes touches only while its row is open.
         */
        private class MenuItemView extends ImageView implements View.OnClickListener {
            private final int index;

            MenuItemView(Context context, int index) {
                super(context);
                this.index = index;
                setOnClickListener(this);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return isOpen() && super.onTouchEvent(event);
            }

            @Override
            public void onClick(View v) {
                boolean keepOpen = menuItemClickListener != null
                        && menuItemClickListener.onMenuItemClick(position, menu, index);
                if (!keepOpen) {
                    smoothClose();
                }
            }
        }
    }

    /**
     * Wraps the caller's adapter so that each of its views sits in a MenuRow.
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContent(adapter.getView(position, row.getContent(), row));
                // A row that now shows another item does not keep the last one's menu open.
                if (row.position != position && row.isOpen()) {
                    row.smoothClose();
                }
            } else {
                SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu, adapter.getView(position, null, parent));
            }
            row.position = position;
            row.swipeEnabled = !row.menu.getMenuItems().isEmpty()
                    && (!(adapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position));
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
