/*
 * Routes log messages to one optional ILogListener along with the numeric level of a LogLevel;
 * with no listener set, every message is dropped. Debug messages need both a debuggable build and
 * setEnabled(true), and info needs only setEnabled(true). Warnings and errors are forwarded
 * whenever a listener is set.
 */
package com.cydevan.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Logger {
	private static final boolean isNativeEnabled = false;
	private static boolean isEnabled = false;
	/**
	 * Read on each log call; replaced or cleared by setListener.
	 */
	private static ILogListener listener;
	

	public enum LogLevel {
		/**
		 * INFO and DEBUG both map to level 0, so a listener cannot tell them apart.
		 */
		INFO(0),
		DEBUG(0),
		WARNING(1),
		ERROR(2);
		
		private final int level;
		
		private LogLevel(int level) {
			this.level = level; 
		}
		
		public int getLevel() {
			return level;
		}
	}
	
	public interface ILogListener {
		void log(@NonNull String tag, @NonNull String message, int level);
	}
	
	public static void d(@NonNull String tag, @NonNull String msg) {
		if (Globals.IS_DEBUG_BUILD && isEnabled) {
			log(tag, msg, LogLevel.DEBUG, null);
		}
	}
	
	public static void e(@NonNull String tag, @NonNull String msg) {
		log(tag, msg, LogLevel.ERROR, null);
	}
	
	public static void e(@NonNull String tag, @NonNull String msg, @NonNull Throwable t) {
		log(tag, msg, LogLevel.ERROR, t);
	}
	
	public static void i(@NonNull String tag, @NonNull String msg) {
		if (isEnabled) {
			log(tag, msg, LogLevel.INFO, null);
		}
	}
	
	private static void log(@NonNull String tag, @NonNull String msg, @NonNull LogLevel level, @Nullable Throwable t) {
		if (listener != null) {
			if (t == null) {
				listener.log(tag, msg, level.getLevel());
			} else {
				// The throwable is folded into the text through its toString, since ILogListener
				// takes no exception argument.
				msg = msg + " (Exception thrown: " + t + ")";
				listener.log(tag, msg, level.getLevel());
			}
		}
	}
	
	public static void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}
		
	public static void setListener(@Nullable ILogListener newListener) {
		listener = newListener;
	}
	
	public static void w(@NonNull String tag, @NonNull String msg) {
		log(tag, msg, LogLevel.WARNING, null);
	}
}
