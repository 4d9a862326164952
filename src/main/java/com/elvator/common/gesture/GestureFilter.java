/*
 * Lets a caller veto the default handling of a gesture code that no listener takes.
 */
package com.elvator.common.gesture;

public interface GestureFilter {
	boolean shouldIntercept(int gesture);
}
