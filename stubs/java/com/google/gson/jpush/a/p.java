package com.google.gson.jpush.a;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Stand-in for the push library's bundled copy of Gson's $Gson$Types: hands on to Gson's own.
 */
public final class p {

	public static Type a(Type type) {
		return $Gson$Types.canonicalize(type);
	}

	public static Class<?> b(Type type) {
		return $Gson$Types.getRawType(type);
	}

	public static boolean a(Type a, Type b) {
		return $Gson$Types.equals(a, b);
	}

	public static String c(Type type) {
		return $Gson$Types.typeToString(type);
	}
}
