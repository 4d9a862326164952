/*
 * A final class with only a public no-argument constructor and no state or behavior.
 */
package com.elvator.common;

public final class EmptyHolder
{
	public EmptyHolder()
	{
	}
}
