package com.google.gson.jpush.d;

import com.google.gson.jpush.a.a_2;
import com.google.gson.jpush.a.p;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @title 表示一个泛型类型
 */
public final class a<T> {
    final Class<? super T> a;
    final Type b;
    final int c;

    protected a() {
        Type superclass = this.getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException(d);
        } else {
            this.b = p.a(((ParameterizedType) superclass).getActualTypeArguments()[0]);
            this.a = (Class<? super T>) p.b(this.b);
            this.c = this.b.hashCode();
        }
    }

    private a(Type type) {
        this.b = p.a(a_2.a((Type) type));
        this.a = (Class<? super T>) p.b(this.b);
        this.c = this.b.hashCode();
    }

    public static <T> a<T> a(Class<T> type) {
        return new a<T>(type);
    }

    public static a<?> a(Type type) {
        return new a<Object>(type);
    }

    public final Class<? super T> a() {
        return this.a;
    }

    public final Type b() {
        return this.b;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a && p.a(this.b, ((a<?>) o).b);
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return p.c(this.b);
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

    private static final String d;
}
