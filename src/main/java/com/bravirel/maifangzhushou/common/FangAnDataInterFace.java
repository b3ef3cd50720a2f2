/*
 * Lets an implementer hand its Fangan.Data to whoever holds it.
 */
package com.bravirel.maifangzhushou.common;

import com.bravirel.maifangzhushou.model.Fangan;

public interface FangAnDataInterFace {
	Fangan.Data getData();
}
