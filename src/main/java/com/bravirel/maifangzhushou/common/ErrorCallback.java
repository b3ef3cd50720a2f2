/*
 * Receives a failure's Throwable together with a caller-chosen quiet flag.
 */
package com.bravirel.maifangzhushou.common;

public interface ErrorCallback {
    void error(Throwable throwable, boolean quiet);
}
