/*
 * Declares an empty final class with no members at all.
 */
package com.elvator.common.gesture;

public final class GestureUtils {
}
