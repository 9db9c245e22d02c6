package com.brinedor.commonlibrary.swipemenulistview;

/**
 * The menu that a SwipeMenuCreator fills for a row.
 */
public class SwipeMenu {
}
