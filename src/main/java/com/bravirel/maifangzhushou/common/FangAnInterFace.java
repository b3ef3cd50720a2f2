/*
 * Implementers answer isFromFangAn with a boxed Boolean, which may be null.
 */
package com.bravirel.maifangzhushou.common;

public interface FangAnInterFace {
	Boolean isFromFangAn();
}
