package com.elvator.support.net;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/** Task which closes a closeable when called. */
public abstract class ClosingCallable<V> extends TaskCallable<V> {

  private final boolean ignoreCloseErrors;
  private final Closeable stream;

  /**
   * Create task which will call {@link Closeable#close()} when called
   */
  protected ClosingCallable(final Closeable closeable, final boolean ignoreCloseErrors) {
    stream = closeable;
    this.ignoreCloseErrors = ignoreCloseErrors;
  }

  @Override
  protected final void cleanup() throws IOException {
    // Flushing happens before closing, and a flush failure always propagates, even when close
    // errors are ignored.
    if (stream instanceof Flushable) {
      ((Flushable) stream).flush();
    }

    // Only an IOException from close() is swallowed here.
    if (ignoreCloseErrors)
      try {
        stream.close();
      } catch (IOException e) {
        // Ignored
      }
    else {
      stream.close();
    }
  }
}
