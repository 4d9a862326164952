/* Stand-in server paths of the market part; see StubServer. */
package com.elvator.stub;

final class MarketEndpoints {
  private MarketEndpoints() {}

  static void register() {
  }
}
