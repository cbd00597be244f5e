package com.zaltevel.conveyancesecurity.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for the wheel view
 */
public interface WheelViewAdapter {
	
	/**
     * Returns number of items in adapter
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * Returns a view for specified item 
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns a view for an empty item 
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the item
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

	/**
     * Register an observer for an event if adapter data has been changed
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister registered observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
