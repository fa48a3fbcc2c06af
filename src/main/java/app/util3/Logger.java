/*
 * Static logging helpers gated by the shared level: debug returns when level is above 1, info when
 * above 2, verbose when above 0 and error when above 4.
 */
package app.util3;

import android.util.Log;

public class Logger {
	public static int level;
	
	public static void warning(String tag, String message) {
	}
	
	public static void debug(String tag, String format, Object... args) {
		if (level > 1)
			return;
		
		if (args.length > 0)
			String.format(format, args);
	}
	
	public static void error(String tag, String message) {
		if (level > 4)
			return;
		
		// Of all the methods, only error hands its message to android.util.Log.
		Log.e(tag, message);
	}
	
	public static void wtf(String tag, String message) {
	}
	
	public static void verbose(String tag, String format, Object... args) {
		if (level > 0)
			return;
		
		if (args.length > 0)
			String.format(format, args);
	}
	
	public static void info(String tag, String format, Object... args) {
		if (level > 2)
			return;
		
		if (args.length > 0)
			String.format(format, args);
	}
}
