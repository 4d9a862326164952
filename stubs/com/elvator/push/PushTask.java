// Stand-in for the push service client (names no server here): does nothing.
package com.elvator.push;

import android.content.Context;

public final class PushTask {
	public static void start(Context context) {
	}
}
