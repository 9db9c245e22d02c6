/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.brinedor.commonlibrary.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
