package com.google.gson.jpush.a;

import com.google.gson.internal.$Gson$Preconditions;

/**
 * Stand-in for the push library's bundled copy of Gson's $Gson$Preconditions: hands on to Gson's
 * own.
 */
public final class a_2 {

	public static <T> T a(T obj) {
		return $Gson$Preconditions.checkNotNull(obj);
	}
}
