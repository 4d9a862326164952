/*
 * Stored in ListLevel.callback when passed to ListLevel's two-argument constructor.
 */
package com.elvator.support.ui;

public interface ResultCallback {
  void onValueReturned(final Object obj);
}
