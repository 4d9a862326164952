/*
 * Plain holder pairing an app's display name with its package name.
 */
package com.elvator.market;

final class ApkInfo
{
  String appName;
  String packageName;
}
