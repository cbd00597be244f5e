/*
 * Supplies wheel items as strings, with a count and a maximum length.
 */
package com.zaltevel.conveyancesecurity.view.wheel;

public interface WheelAdapter {
	int getItemsCount();
	int getMaximumLength();
	String getItem(int index);
}
