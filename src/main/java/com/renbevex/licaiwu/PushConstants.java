/*
 * Holds the custom permission name used for push messages as a constant.
 */
package com.renbevex.licaiwu;

public final class PushConstants {

    public static final class Permission {
        public static final String messagePermission = "com.renbevex.licaiwu.permission.JPUSH_MESSAGE";
    }

}
