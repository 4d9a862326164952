package com.elvator.common.view;

/**
 * Supplies text on demand rather than as a fixed value.
 */
public interface TextProvider
{
  /**
   * Returns the provided text.
   */
  String getText();
}
