package com.belrimex.kds.swipemenulistview;

/**
 * SwipeMenuCreator, simple to create a menu
 */
public interface SwipeMenuCreator {
	/**
	 * create menu.
	 * 
	 * @param menu
	 *            SwipeMenu
	 */
	public void create(SwipeMenu menu);
}
