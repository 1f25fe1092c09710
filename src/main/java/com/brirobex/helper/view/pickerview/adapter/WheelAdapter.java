package com.brirobex.helper.view.pickerview.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item
     */
    T getItem(int index);

    /**
     * Gets the index of a wheel item.
     *
     * @param item the wheel item
     * @return the item index
     */
    int indexOf(T item);

}
