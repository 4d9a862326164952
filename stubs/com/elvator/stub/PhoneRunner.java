/*
 * Robolectric's runner for the start and the tests (not part of the product). android-all carries a
 * few classes of Android's old org.apache.http; the app is built on httpclient 4.5, so that package
 * is loaded whole from the app's class path, as on a phone where the app ships its own httpclient.
 */
package com.elvator.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class PhoneRunner extends RobolectricTestRunner {
  public PhoneRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("org.apache.http")
        .build();
  }
}
