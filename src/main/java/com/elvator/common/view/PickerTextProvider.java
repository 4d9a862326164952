/*
 * Supplies what CommonPicker speaks after a change, unless out-of-range text overrides it.
 */
package com.elvator.common.view;

public interface PickerTextProvider {
	String getText();
}
