package com.elvator.common;

/**
 * Fixed resource id constants.
 */
public final class RawIds{
	public static final int resIdFirst = 2131034112;
	public static final int resIdSecond = 2131034114;
}
