/*
 * Generic one-method listener that receives a result of type ResultType.
 */
package com.bravirel.maifangzhushou.common;

public interface Callback<ResultType> {
    void callback(ResultType result);
}
