/*
 * A fixed string array that backs a WheelView. Indexes are not range-checked, so callers must keep
 * them within 0 to length-1.
 */
package com.elvedor.Dialview;

// WheelView 的字符串数据
public class StrericWheelAdapter {

	private String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index];
	}
}
