/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.fy.userside;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.fy.UserSide.permission.JPUSH_MESSAGE";
    }
}
