/* Stand-in server paths of the download part; see StubServer. */
package com.elvator.stub;

final class DownloadEndpoints {
  private DownloadEndpoints() {}

  static void register() {
  }
}
