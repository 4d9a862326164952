package com.elvator.common;

/**
 * Flag and resource id pair constants.
 */
public final class StyleIds {
    public static final int FLAG_ONE = 0x1;
    public static final int[] resIdPair = new int[] { 2130771968, 2130771969 };
}
