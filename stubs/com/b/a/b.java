/* Stand-in for an analytics SDK (com.b.a.b) that AppMarket tells of its pauses and resumes: does nothing. */
package com.b.a;

import android.content.Context;

public final class b {
	public static void a(Context context) {}

	public static void b(Context context) {}
}
