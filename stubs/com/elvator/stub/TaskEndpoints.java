/* Stand-in server paths of the task part; see StubServer. */
package com.elvator.stub;

final class TaskEndpoints {
  private TaskEndpoints() {}

  static void register() {
  }
}
