/*
 * Bundles the item ids, an item click listener, two ItemListAction callbacks and the title texts
 * for a list. Both index fields start at -1, meaning no index yet.
 */
package com.elvator.common;

import android.widget.AdapterView;

public class ListConfig
{
	String subtitle;
	int pendingIndex;
	int lastIndex;
	int[] ids;
	/**
	 * Never set in this class, so it stays null until package code assigns it.
	 */
	int[] values;
	ItemListAction primaryCallback;
    ItemListAction secondaryCallback;
    AdapterView.OnItemClickListener itemClickListener;
    public String title;

    public ListConfig(int[] ids, AdapterView.OnItemClickListener listener, ItemListAction p1, ItemListAction p2)
    {
    	this.ids = ids;
      	itemClickListener = listener;
      	primaryCallback = p1;
      	secondaryCallback = p2;
      	lastIndex = -1;
      	pendingIndex = -1;
    }

    public final void setTexts(String title, String subtitle)
    {
    	this.title = title;
    	this.subtitle = subtitle;
    }
}
