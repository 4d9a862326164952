/*
 * Declares no methods; TextListItem's extra field uses it as the type for attached data.
 */
package com.elvator.common;

public interface Tagged
{
}
