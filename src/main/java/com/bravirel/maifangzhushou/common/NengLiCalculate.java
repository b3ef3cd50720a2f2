/*
 * Estimates the highest affordable home price, in ten-thousands, from a down payment, a monthly
 * budget, a gongjijin loan amount and a count of monthly periods. The gongjijin payment is
 * compared with the budget to decide the loan, and then a down-payment ratio caps the price.
 * shouTao and ertao differ only in their rates and that ratio.
 */
package com.bravirel.maifangzhushou.common;

import java.text.NumberFormat;

public class NengLiCalculate {

	public String shouTao(Integer shoufu, Integer yuegong, Integer gongjijin,
			Integer time) {
		shoufu = shoufu * 10000;
		gongjijin = gongjijin * 10000;
		// 0.0375 / 10 is 0.045 / 12: the 4.5% provident fund rate by the month.
		Double yuelilv = 0.0375 / 10;
		Double shangdaiyuelilv = 0.0655 / 12;
		Double yuegonga = gongjijin * yuelilv
				* Math.pow(1 + yuelilv, time)
				/ (Math.pow(1 + yuelilv, time) - 1);
		Double shijidaikuan = null;
		// When the gongjijin payment exceeds yuegong, the loan is cut to the present value of
		// yuegong at yuelilv. Otherwise the leftover budget also services a commercial loan at
		// 0.95 times 6.55%/12.
		if (yuegonga > yuegong) {
			shijidaikuan = (yuegong * Math.pow(1 + yuelilv, time) - yuegong)
					/ (yuelilv * Math.pow(1 + yuelilv, time));
		} else if (yuegonga == Double.parseDouble(yuegong + "")){
			shijidaikuan = Double.parseDouble(yuegong + "");
		} else{
			shijidaikuan = gongjijin + ((yuegong - yuegonga) * Math.pow(1 + shangdaiyuelilv * 0.95, time) - (yuegong - yuegonga))
					/ (shangdaiyuelilv * 0.95 * Math.pow(1 + shangdaiyuelilv * 0.95, time));
		}
		Double num = null;
		// shoufu / 3 is integer division. The cap makes the down payment 30%: shoufu 30 gives
		// 300,000, and any loan of 700,000 or more yields 1,000,000, shown as "100".
		if (shoufu / 3 * 7 <= shijidaikuan) {
			num = (double) (shoufu / 3 * 10);
		} else {
			num = shijidaikuan + shoufu;
		}
		return formatShow(num / 10000);
	}

	public String ertao(Integer shoufu, Integer yuegong, Integer gongjijin,
			Integer time) {
		shoufu = shoufu * 10000;
		gongjijin = gongjijin * 10000;
		// 0.0330 / 8 is 0.045 * 1.1 / 12: the second home pays 1.1 times the fund rate.
		Double yuelilv = 0.0330 / 8;
		Double shangdaiyuelilv = 0.0655 / 12;
		Double yuegonga = gongjijin * yuelilv
				* Math.pow(1 + yuelilv, time)
				/ (Math.pow(1 + yuelilv, time) - 1);
		Double shijidaikuan = null;
		if (yuegonga > yuegong) {
			shijidaikuan = (yuegong * Math.pow(1 + yuelilv, time) - yuegong)
					/ (yuelilv * Math.pow(1 + yuelilv, time));
		} else if (yuegonga == Double.parseDouble(yuegong + "")){
			shijidaikuan = Double.parseDouble(yuegong + "");
		} else {
			// The leftover budget services a commercial loan at 1.1 times 6.55%/12.
			shijidaikuan = gongjijin
					+ ((yuegong - yuegonga) * Math.pow(1 + shangdaiyuelilv * 1.1, time) - (yuegong - yuegonga))
					/ (shangdaiyuelilv * 1.1 * Math.pow(1 + shangdaiyuelilv
							* 1.1, time));
		}
		Double num = null;
		// Here the down payment must be 60%: shoufu 60 allows at most a 400,000 loan, for a
		// 1,000,000 price.
		if (shoufu / 6 * 4 <= shijidaikuan) {
			num = (double) (shoufu / 6 * 10);
		} else {
			num = shijidaikuan + shoufu;
		}
		return formatShow(num / 10000);
	}

	private String formatShow(Double mDouble) {
		if (mDouble == null) {
			mDouble = 0D;
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(0);
		return nf.format(mDouble);
	}
}
