/*
 * Exposes a single text label through getLabel for implementers.
 */
package com.elvator.common.label;

public interface Labeled
{
    String getLabel();
}
