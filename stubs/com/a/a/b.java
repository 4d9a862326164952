// Stand-in for an unidentified analytics SDK's start call: does nothing.
package com.a.a;

import android.app.Activity;

public final class b {
	public static void a(Activity activity) {
	}
}
