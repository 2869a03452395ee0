/*
 * Static logging front end that forwards each message to one registered ILeLogCallback, held
 * through a weak reference. Logging does nothing before a callback is registered or after it has
 * been garbage collected. nativeLog turns integer levels into LogType before forwarding.
 */
package com.le.common.utils;

import java.lang.ref.WeakReference;

public class LeLogUtils {
	private static WeakReference callbackRef;

	public static void log(LeLogUtils.LogType type, String msg, Throwable error){
		if ( callbackRef != null){
			ILeLogCallback  callback = (ILeLogCallback) callbackRef.get();
			if ( callback != null){
				callback.log(type, msg, null);
			}
		}
	}

	public static void log(String tag, String msg){
		if ( callbackRef != null){
			ILeLogCallback  callback = (ILeLogCallback) callbackRef.get();
			if ( callback != null){
				callback.log(tag, msg);
			}
		}
	}

	public static String format(String tag, String msg){
		// For tag "Net" and msg "up" this yields "<Net> - up".
		return "<" + tag + "> - " + msg;
	}

	public static void nativeLog(int level, String msg){
		LeLogUtils.LogType type = LeLogUtils.LogType.DEBUG;

		// Levels 0 to 3 map to ERROR, WARNING, INFO and DEBUG; any other level keeps the DEBUG
		// default, so 7 logs as DEBUG.
		switch (level) {
			case 0: type = LeLogUtils.LogType.ERROR; break;
			case 1: type = LeLogUtils.LogType.WARNING; break;
			case 2: type = LeLogUtils.LogType.INFO; break;
			case 3: type = LeLogUtils.LogType.DEBUG; break;
		}

		LeLogUtils.log(type, msg, null);
	}

	public static void nativeLog2(String tag, String msg){
		LeLogUtils.log(tag, msg);
	}

	public static void setLogCallback(ILeLogCallback nResLoadCallback) {
		// Replaces any earlier callback. The caller must keep its own strong reference, or the
		// callback may be collected and later messages dropped.
		callbackRef = new WeakReference(nResLoadCallback);
	}

	public enum LogType {
		DEBUG, INFO, WARNING, ERROR
	}

}
