/*
 * Holds custom permission names as string constants, one for C2D messages and one for JPush
 * messages.
 */
package com.belvoza.yybx;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.belvoza.yybx.permission.JPUSH_MESSAGE";
    }
}
