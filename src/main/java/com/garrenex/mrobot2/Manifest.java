/*
 * Holds the JPush message permission name as a string constant.
 */
package com.garrenex.mrobot2;

public final class Manifest {
    public static final class permission {
        public static final  java.lang.String JPUSH_MESSAGE = "com.garrenex.mrobot2.primaryschool.permission.JPUSH_MESSAGE";
    }
}
