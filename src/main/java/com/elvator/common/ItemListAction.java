/*
 * A single-method callback; ListConfig stores two of these as its primary and secondary callbacks.
 */
package com.elvator.common;

public abstract interface ItemListAction
{
	public abstract void doSomethingWithItemList();
}
