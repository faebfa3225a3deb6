/*
 * Holds this package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.callalor.myt;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalor.myt.permission.C2D_MESSAGE";
    }
}
