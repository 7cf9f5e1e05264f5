/*
 * A single-method callback, so a lambda can implement it; PlayAdapter passes it the clicked bean.
 */
package com.tormeria.uniplugin.common.interfaces;

/**
 * Called with the data of the list item that was clicked.
 */
public interface OnItemClick<T> {
    void onItemClick(T data);
}
