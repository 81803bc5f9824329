/*
 * Compile-time settings: debug flag, channel, app id, secret, retry count and host.
 */
package com.renbevex.licaiwu;

public final class AppConfig {

	public static final boolean debug = false;
	public static final String channel = "";
	public static final String appId = "";
	public static final String secret = "";
	public static final int retryCount = 7;
	public static final String host = "";

}
