/*
 * Supplies what CommonPicker speaks when a requested value is outside its range.
 */
package com.elvator.common.view;

public interface OutOfRangeTextProvider {
	String getText();
}
