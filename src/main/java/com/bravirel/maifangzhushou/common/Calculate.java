/*
 * Turns a loan amount, a count of monthly periods and an annual percent rate into two repayment
 * summaries. getBenjin gives a fixed principal slice with a shrinking payment, and getBenxi gives
 * a fixed annuity payment. getResult scales the inputs and fills both. getZuheResult also runs
 * both models for a second loan (the gjj amount and rate), and merge adds the two results field by
 * field. Every figure is rounded to cents with format and also kept as a whole-number display
 * string from formatShow.
 */
package com.bravirel.maifangzhushou.common;

import com.bravirel.maifangzhushou.model.Result;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Calculate {

	/**
	 * daikuan arrives in ten-thousands and lilv as an annual percent, and time is used as the
	 * number of monthly payments. For example, getResult(120, 120, 6.0) works with 1,200,000 at
	 * 0.06, which is 0.005 a month. daikuan must stay at or below 214748 so the int product does
	 * not overflow.
	 */
	public Result getResult(Integer daikuan, Integer time, Double lilv) {
		Result mResult = new Result();
		daikuan = daikuan * 10000;
		lilv = lilv / 100;
		mResult.benjin = getBenjin(daikuan,time,lilv);
		mResult.benxi = getBenxi(daikuan,time,lilv);
		return mResult;
	}
	
	/**
	 * Both loans share the same time. Each is scaled as in getResult, and then the two models run
	 * on each loan separately.
	 */
	public Result getZuheResult(Integer daikuan, Integer time, Double lilv,Integer gjjdaikuan, Double gjjlilv) {
		Result shangdaiResult = new Result();
		Result gjjResult = new Result();
		daikuan = daikuan * 10000;
		gjjdaikuan = gjjdaikuan * 10000;
		lilv = lilv / 100;
		gjjlilv = gjjlilv / 100;
		shangdaiResult.benjin = getBenjin(daikuan,time,lilv);
		shangdaiResult.benxi = getBenxi(daikuan,time,lilv);
		gjjResult.benxi = getBenxi(gjjdaikuan, time, gjjlilv);
		gjjResult.benjin = getBenjin(gjjdaikuan, time, gjjlilv);
		return merge(shangdaiResult, gjjResult);
	}

	/**
	 * Adds the two loans field by field and renders the display strings from the sums. time is
	 * taken from the first loan because both are equal, and the benxi side has no mjian to add.
	 */
	private Result merge(Result shangdaiResult, Result gjjResult) {
		Result mResult = new Result();
		mResult.benjin.zonglixi = shangdaiResult.benjin.zonglixi + gjjResult.benjin.zonglixi;
		mResult.benjin.benxi = shangdaiResult.benjin.benxi + gjjResult.benjin.benxi;
		mResult.benjin.daikuan = shangdaiResult.benjin.daikuan + gjjResult.benjin.daikuan;
		mResult.benjin.time = shangdaiResult.benjin.time;
		mResult.benjin.mpay = shangdaiResult.benjin.mpay + gjjResult.benjin.mpay;
		mResult.benjin.mjian = shangdaiResult.benjin.mjian + gjjResult.benjin.mjian;
		
		mResult.benxi.zonglixi = shangdaiResult.benxi.zonglixi + gjjResult.benxi.zonglixi;
		mResult.benxi.benxi = shangdaiResult.benxi.benxi + gjjResult.benxi.benxi;
		mResult.benxi.daikuan = shangdaiResult.benxi.daikuan + gjjResult.benxi.daikuan;
		mResult.benxi.time = shangdaiResult.benxi.time;
		mResult.benxi.mpay = shangdaiResult.benxi.mpay + gjjResult.benxi.mpay;
		
		mResult.benjin.zongliString = formatShow(mResult.benjin.zonglixi);
		mResult.benjin.benxiString = formatShow(mResult.benjin.benxi);
		mResult.benjin.mpayString = formatShow(mResult.benjin.mpay);
		mResult.benjin.mjianString = formatShow(mResult.benjin.mjian);

		mResult.benxi.zongliString = formatShow(mResult.benxi.zonglixi);
		mResult.benxi.benxiString = formatShow(mResult.benxi.benxi);
		mResult.benxi.mpayString = formatShow(mResult.benxi.mpay);
		return mResult;
	}

	private Result.Benjin getBenjin(Integer daikuan, Integer time, Double lilv) {
		Result mResult = new Result();
		Double mlilv = lilv / 12;
		// daikuan / time is integer division, so the monthly principal slice drops any remainder.
		// The first payment adds a full month of interest on the whole loan, and each later
		// payment falls by jian, the interest on one slice.
		Double firstPay = (daikuan / time) + (daikuan * mlilv);
		Double jian = (daikuan / time) * mlilv;
		// Total interest is the average of the first and last payments times the count, minus the
		// loan; the last payment is slice*(1+mlilv). For 1,200,000 over 120 at 0.005, the first
		// payment is 16,000 and the last 10,050, so (26,050/2)*120 - 1,200,000 = 363,000.
		Double all = (((daikuan / time) + (daikuan * mlilv) + ((daikuan / time) * (1 + mlilv))) / 2)
				* time - daikuan;
		Double benxi = all + daikuan;
		// 总利息
		mResult.benjin.zonglixi = format(all);
		// 总本息
		mResult.benjin.benxi = format(benxi);
		// 原贷款
		mResult.benjin.daikuan = daikuan;
		// 还款年限
		mResult.benjin.time = time;
		// 首月还款
		mResult.benjin.mpay = format(firstPay);
		// 每月递减
		mResult.benjin.mjian = format(jian);
		// 总利息
		mResult.benjin.zongliString = formatShow(mResult.benjin.zonglixi);
		// 总本息
		mResult.benjin.benxiString = formatShow(mResult.benjin.benxi);
		// 首月还款
		mResult.benjin.mpayString = formatShow(mResult.benjin.mpay);
		// 每月递减
		mResult.benjin.mjianString = formatShow(mResult.benjin.mjian);
		return mResult.benjin;
	}

	private Result.Benxi getBenxi(Integer daikuan, Integer time, Double lilv) {
		Result mResult = new Result();
		Double mlilv = lilv / 12;
		// Annuity payment P*r*(1+r)^n/((1+r)^n-1). For 1,200,000, 0.005 and 120 it comes to about
		// 13,322 a month, giving roughly 398,695 total interest.
		Double mPay = (daikuan * mlilv * Math.pow(1 + mlilv, time))
				/ (Math.pow(1 + mlilv, time) - 1);
		Double lixi = time * mPay - daikuan;
		Double all = lixi + daikuan;
		// 总利息
		mResult.benxi.zonglixi = format(lixi);
		// 总本息
		mResult.benxi.benxi = format(all);
		// 原贷款
		mResult.benxi.daikuan = daikuan;
		// 还款年限
		mResult.benxi.time = time;
		// 每月还款
		mResult.benxi.mpay = format(mPay);

		// 总利息
		mResult.benxi.zongliString = formatShow(mResult.benxi.zonglixi);
		// 总本息
		mResult.benxi.benxiString = formatShow(mResult.benxi.benxi);
		// 每月还款
		mResult.benxi.mpayString = formatShow(mResult.benxi.mpay);
		return mResult.benxi;
	}

	private Double format(Double mDouble) {
		// Rounds to two decimals using DecimalFormat's default half-even mode, then parses the
		// text back into a Double.
		DecimalFormat df = new DecimalFormat(".00");
		return Double.parseDouble(df.format(mDouble));
	}

	private String formatShow(Double mDouble) {
		// Drops all decimals and groups digits by the default locale, so 363000.0 shows as
		// "363,000" in an English locale.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(0);
		return nf.format(mDouble);
	}

}
