/*
 * Generic callback through which a list reports the model of a clicked item.
 */
package com.brivevan.seek.ui.adapter;

public interface ItemClickListener<T> {

    void onItemClick(T model);

}
