/*
 * Wraps a Java Type for use as a type key: the type is canonicalized through $Gson$Types, its raw
 * class is derived from it, and its hash is computed once at construction. A token comes either
 * from the protected constructor, which reads the type argument of the runtime class's generic
 * superclass, or from the static get methods, which take the type directly. Both paths end in the
 * same three fields, so equals, hashCode and toString behave the same for tokens made either way.
 */
package com.google.gson.jpush.d;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @title 表示一个泛型类型
 */
public final class TypeToken<T> {
    /**
     * Erased class of type, for example List for List<String>.
     */
    final Class<? super T> rawType;
    final Type type;
    final int hashCode;

    /**
     * Takes the first actual type argument of the generic superclass of the runtime class; if that
     * superclass carries no type arguments it is a plain Class, and construction fails with a
     * RuntimeException whose message is d.
     */
    protected TypeToken() {
        Type superclass = this.getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException(d);
        } else {
            // Canonicalizing lets tokens made from different Type implementations of the same type
            // compare equal and share a hash.
            this.type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
            // The hash is cached, since type never changes after construction.
            this.hashCode = this.type.hashCode();
        }
    }

    private TypeToken(Type type) {
        // checkNotNull rejects a null type before it is canonicalized.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }

    /**
     * A bare Type carries no compile-time parameter, so the result is typed as a wildcard token.
     */
    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares the canonical types, not the raw classes, so List<String> and
        // List<Integer> tokens differ.
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    // 解码字符串常量
    static {
        char[] sss = "".toCharArray();
        int sl = sss.length;
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 52;
                    break;
            }
            sss[i] = (char) (key ^ sss[i]);
            i++;
        } while (sl > i);
        d = new String(sss).intern();
    }

    /**
     * Exception message for the superclass check in the protected constructor; assigned once in
     * the static initializer.
     */
    private static final String d;
}
