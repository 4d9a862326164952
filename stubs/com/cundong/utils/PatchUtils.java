/*
 * Stand-in for com.cundong.utils.PatchUtils (a native bspatch library): applies a bsdiff patch with
 * io.sigpipe:jbsdiff. Returns 0 when the new file was written.
 */
package com.cundong.utils;

import io.sigpipe.jbsdiff.ui.FileUI;
import java.io.File;

public final class PatchUtils {
  private PatchUtils() {}

  public static int patch(String oldApkPath, String newApkPath, String patchPath) {
    try {
      FileUI.patch(new File(oldApkPath), new File(newApkPath), new File(patchPath));
      return 0;
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }
}
