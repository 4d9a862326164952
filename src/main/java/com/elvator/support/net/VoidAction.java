package com.elvator.support.net;

/**
 * Interface for an action that has no return value
 *
 */
public interface VoidAction {
  /** This action does nothing when executed */
  VoidAction NOOP = new NoOpAction();

  /** Execute action */
  void execute();
}
