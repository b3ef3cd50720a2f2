/*
 * Supplies the two repayment summaries, Result.Benjin and Result.Benxi, that Calculate produces.
 */
package com.bravirel.maifangzhushou.common;

import com.bravirel.maifangzhushou.model.Result;

public interface ResultInterFace {
	Result.Benjin getBenjin();

	Result.Benxi getBenxi();
}
