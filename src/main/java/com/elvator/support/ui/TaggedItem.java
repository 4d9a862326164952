/*
 * A CallbackItem without a callback whose spoken text always starts with a fixed tag string.
 */
package com.elvator.support.ui;

public final class TaggedItem extends CallbackItem {
  public TaggedItem() {
  }

  public TaggedItem(final String item) {
    super(0, item);
  }

  public TaggedItem(final String item, final String description) {
    super(item, description);
  }

  @Override
  protected final String getSpeakString() {
    return "[n1][h1]" + super.getSpeakString();
  }
}
