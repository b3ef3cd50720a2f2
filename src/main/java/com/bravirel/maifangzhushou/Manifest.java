/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.bravirel.maifangzhushou;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.bravirel.maifangzhushou.permission.JPUSH_MESSAGE";
    }
}
