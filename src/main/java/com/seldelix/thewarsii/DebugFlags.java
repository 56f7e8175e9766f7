/*
 * DEBUG copies BuildConfig.DEBUG, which is Boolean.parseBoolean(null) and therefore false.
 */
package com.seldelix.thewarsii;

public final class DebugFlags {
	public final static boolean DEBUG = BuildConfig.DEBUG && true;
}
