package com.elvator.support.net;

import com.elvator.support.net.HttpRequest.HttpRequestException;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Abstract base callable task */
public abstract class TaskCallable<V> implements Callable<V> {

  protected TaskCallable() {
  }

  /**
   * Perform task computation
   *
   * @return result
   */
  protected abstract V compute() throws IOException;

  /**
   * Perform cleanup of task resources
   */
  protected abstract void cleanup() throws IOException;

  @Override
  public V call() {
    // Marks that compute failed, so that a cleanup failure never replaces the original exception.
    boolean thrown = false;
    try {
      return compute();
    } catch (final HttpRequestException e) {
      thrown = true;
      throw e;
    } catch (final IOException e) {
      thrown = true;
      // call() declares no checked exceptions, so IOException is wrapped in the unchecked
      // HttpRequestException.
      throw new HttpRequestException(e);
    } finally {
      try {
        // Cleanup always runs, whether compute succeeded or failed.
        cleanup();
      } catch (final IOException e) {
        if (!thrown)
          throw new HttpRequestException(e);
        // else the cleanup exception is suppressed because another exception
        // was thrown
      }
    }
  }
}
