package com.elvator.common;

/**
 * Raw resource ids, pinned in public.xml.
 */
public final class RawIds{
	/**
	 * Literal ids; they must match the entries pinned in public.xml.
	 */
	public static final int reserved = 2131034112;
	public static final int gestures = 2131034114;
}
