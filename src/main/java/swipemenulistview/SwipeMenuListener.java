/*
 * Callbacks a swipe row uses to report fully opening or closing.
 */
package swipemenulistview;

public interface SwipeMenuListener {
    void itemOpen(SwipeMenuItemLayout item);
    void itemClose(SwipeMenuItemLayout item);
}
