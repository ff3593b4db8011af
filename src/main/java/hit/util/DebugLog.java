/*
 * Tagged log helpers that stay silent unless DEBUGABLE is set.
 */
package hit.util;

import android.util.Log;

public class DebugLog {
	private static final String TAG = "hit";

	public static boolean DEBUGABLE = false;

	public static void i(String format, Object... args) {
		if (DEBUGABLE) {
			// Formats only when arguments are given, so a lone message containing % is logged
			// unchanged.
			Log.i(TAG, args.length > 0 ? String.format(format, args) : format);
		}
	}

	public static void d(String message) {
		if (DEBUGABLE) {
			Log.d(TAG, message);
		}
	}

	public static void e(String message) {
		if (DEBUGABLE) {
			Log.e(TAG, String.valueOf(message));
		}
	}
}
