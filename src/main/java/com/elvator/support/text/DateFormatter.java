/*
 * Holds shared Locale.CHINA date patterns; only formatDate is exposed, and it renders epoch
 * milliseconds as a year年month月day日 date.
 */
package com.elvator.support.text;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date formatter utilities */
public final class DateFormatter {
  private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.CHINA);
  private static final SimpleDateFormat SHORT_DATE_TIME = new SimpleDateFormat("MM月dd日 HH时mm分", Locale.CHINA);
  private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
  private static final SimpleDateFormat COMPACT_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd,HH:mm", Locale.CHINA);

  /**
   * Get date format for yyyy年MM月dd日
   *
   * @return formatted date
   */
  public static String formatDate(final long date) {
    // The long is boxed because SimpleDateFormat.format(Object) accepts a Number as milliseconds;
    // for example, 0 gives 1970年01月01日 when the default time zone is UTC.
    return DATE.format(Long.valueOf(date));
  }
}
