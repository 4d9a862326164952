/*
 * A list item whose spoken text can also include extra2 when SupportUtils.forceFlag is set.
 */
package com.elvator.support.ui;

import com.elvator.common.TextListItem;
import com.elvator.support.DebugLog;
import com.elvator.support.SupportUtils;

public final class ExtraInfoItem extends TextListItem {
  public static boolean isExtraEnabled() {
    return false;
  }

  public String extra2;

  @Override
  protected final String getSpeakString() {
    final StringBuilder builder = new StringBuilder();
    builder.append(getItem());
    if (getDescription() != null) {
      builder.append(",");
      builder.append(getDescription());
    }
    // extra2 is spoken only under forceFlag and when non-empty; item "A", description "B" and
    // extra2 "C" give "A,B,C".
    if (SupportUtils.forceFlag && !SupportUtils.isEmpty(extra2)) {
      builder.append(",");
      builder.append(extra2);
    }

    DebugLog.debug(builder.toString());
    return builder.toString();
  }
}
