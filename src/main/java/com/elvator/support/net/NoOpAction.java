package com.elvator.support.net;

/** NOOP implementation of {@link VoidAction} */
final class NoOpAction implements VoidAction {

  /**
   * Does nothing, so VoidAction.NOOP can be used wherever no action is needed.
   */
  public void execute() {
    // NOOP
  }
}
