/*
 * Entry points for info and error logging; each passes a priority, an optional throwable and a
 * message to writeLog. Inside its guarded block, writeLog builds a tag from the thread id and the
 * caller's simple class name and line. It prefixes the text with the caller's method name and
 * picks the android.util.Log method for the priority.
 */
package com.zenvidex.chaojiwan.util;

import android.util.Log;

public final class LogUtil {
	private static void writeLog(int priority, Throwable tr, Object msg,
			Object... args) {
		// build mode is fixed to "produce", so nothing is logged
		if (!"produce".equals("produce")) {
			StackTraceElement[] elements = Thread.currentThread()
					.getStackTrace();
			// The four frames below it are the stack-trace calls, writeLog and the public wrapper.
			// writeLog must be reached through exactly one wrapper for this to name the real
			// caller.
			StackTraceElement callerStackTraceElement = elements[4];
			String className = callerStackTraceElement.getClassName();
			String fullClassName = className.substring(className
					.lastIndexOf(".") + 1);
			int lineNumber = callerStackTraceElement.getLineNumber();
			String methodName = callerStackTraceElement.getMethodName();
			String tag = "[" + Thread.currentThread().getId() + "]"
					+ fullClassName + "<" + lineNumber + ">";

			StringBuilder sb = new StringBuilder();
			sb.append(methodName).append("(): ");

			if (msg != null) {
				try {
					// When args are present, msg is used as a format string. A bad format or a
					// non-string msg falls back to the plain text after a notice.
					sb.append(args == null ? msg.toString() : String.format(
							(String) msg, args));
				} catch (Exception e) {
					sb.append("日志格式化异常：").append(msg.toString());
					e.printStackTrace();
				}
			}
			switch (priority) {
			case Log.VERBOSE:
				if (tr != null) {
					Log.v(tag, sb.toString(), tr);
				} else {
					Log.v(tag, sb.toString());
				}
				break;
			case Log.DEBUG:
				if (tr != null) {
					Log.d(tag, sb.toString(), tr);
				} else {
					Log.d(tag, sb.toString());
				}
				break;
			case Log.INFO:
				if (tr != null) {
					Log.i(tag, sb.toString(), tr);
				} else {
					Log.i(tag, sb.toString());
				}
				break;
			case Log.WARN:
				if (tr != null) {
					Log.w(tag, sb.toString(), tr);
				} else {
					Log.w(tag, sb.toString());
				}
				break;
			case Log.ERROR:
				if (tr != null) {
					Log.e(tag, sb.toString(), tr);
				} else {
					Log.e(tag, sb.toString());
				}
				break;
			}
		}

	}

	public static void logInfo(Object msg, Object... args) {
		writeLog(Log.INFO, null, msg, args);
	}

	public static void logError(Throwable tr) {
		writeLog(Log.ERROR, tr, null);
	}

	public static void logErrorMessage(Object msg, Object... args) {
		writeLog(Log.ERROR, null, msg, args);
	}
}
