/*
 * Estimates the charges on a home sale. Each part comes back as a whole-number display string, and
 * the unrounded total goes into shuifeiDouble. getErShouShuiFei scales prices from ten-thousands,
 * settles the type and qishui band, then sums six parts whose rules depend on type, manwu, weiyi,
 * isBefore08048 and nianxian. getXinfangShuifei charges only the area-banded qishui.
 */
package com.bravirel.maifangzhushou.common;

import com.bravirel.maifangzhushou.model.ShuiFeiResult;

import java.text.NumberFormat;

public class CalculateShuiFei {

	public static Integer TYPE_NORMAL = 1;
	public static Integer TYPE_NOTNORMAL = 2;
	public static Integer TYPE_JINGSHI = 3;

	public static Integer NIANXIAN_D5 = 3;
	public static Integer NIANXIAN_X5D3 = 2;
	public static Integer NIANXIAN_X3 = 1;

	public static Double YINGYESHUI = 0.056;
	public static Double GEREN_QUAN = 0.01;
	public static Double GEREN_CHA = 0.2;
	public static Double CHENGJIAN = 0.07;
	public static Double JIAOYUFUJIA = 0.03;
	public static Double DIJIAKUAN_QUAN = 0.1;
	public static Double DIJIAKUAN_CHA = 0.7;
	public static Double ZHONGJIE = 0.027;
	public static Double YINHUA = 0.0;
	private Double dang_1 = 0.01;
	private Double dang_2 = 0.015;
	private Double dang_3 = 0.03;

	private Double TUDIZENGSHISHUI_1 = 0.005;
	private Double TUDIZENGSHISHUI_2 = 0.001;

	/**
	 * 计算二手房相关税费
	 */
	public ShuiFeiResult getErShouShuiFei(Integer leixing, Double mianji,
			Double zongjia, Boolean isShouTao, Boolean manwu, Boolean weiyi,
			Double yuanjia, Boolean isBefore08048, Integer nianxian) {
		ShuiFeiResult mResult = new ShuiFeiResult();
		zongjia = 10000 * zongjia;
		yuanjia = 10000 * yuanjia;
		Double qishui;
		// A TYPE_NORMAL home with mianji of 140 or more is treated as TYPE_NOTNORMAL for every
		// later rule.
		leixing = (mianji >= 140) & (leixing == TYPE_NORMAL) ? TYPE_NOTNORMAL
				: leixing;
		// TYPE_NOTNORMAL pays dang_3. Otherwise a first home pays dang_1 below 90 and dang_2 from
		// 90 up, and any other home pays dang_3. For example, a total of 200, mianji 85 and a
		// first home give 2,000,000 * 0.01 = 20,000.
		Double dang = (leixing == TYPE_NOTNORMAL) ? dang_3
				: (isShouTao ? (mianji < 90 ? dang_1 : dang_2) : dang_3);
		qishui = zongjia * dang;

		Double yingyeshui;
		Double gerensuodeshui;
		Double yinhuashui;
		Double zonghedijiakuan;
		Double tudizengzhishui = null;
		if (leixing == TYPE_JINGSHI) {
			yingyeshui = 0D;
		} else {
			// Without manwu, the whole price is charged 0.056 * 1.10, which is 6.16%, so 2,000,000
			// gives 123,200. With manwu, TYPE_NORMAL pays 0 and other types pay on the gain over
			// yuanjia.
			if (manwu == false) {
				yingyeshui = zongjia * YINGYESHUI
						* (1 + CHENGJIAN + JIAOYUFUJIA);
			} else {
				yingyeshui = (leixing == TYPE_NORMAL) ? 0D : (zongjia - yuanjia)
						* YINGYESHUI * (1 + CHENGJIAN + JIAOYUFUJIA);
			}
		}

		// Exempt only when both manwu and weiyi hold. Otherwise the charge is 20% of zongjia minus
		// yuanjia, which is negative if yuanjia is higher.
		if (manwu && weiyi) {
			gerensuodeshui = 0D;
		} else {
			gerensuodeshui = (zongjia - yuanjia) * GEREN_CHA;
		}

		// With YINHUA set to 0.0, this part adds 0.
		yinhuashui = zongjia * YINHUA;

		// Only TYPE_JINGSHI pays this part: 10% of zongjia when isBefore08048 holds, otherwise 70%
		// of the gain over yuanjia.
		if (leixing == TYPE_JINGSHI) {
			if (isBefore08048) {
				zonghedijiakuan = zongjia * DIJIAKUAN_QUAN;
			} else {
				zonghedijiakuan = (zongjia - yuanjia) * DIJIAKUAN_CHA;
			}
		} else {
			zonghedijiakuan = 0D;
		}

		if (leixing != TYPE_NOTNORMAL) {
			tudizengzhishui = 0D;
		} else {
			// nianxian must be one of the three NIANXIAN constants here. Any other value leaves
			// tudizengzhishui null, and unboxing it in heji throws NullPointerException.
			if (nianxian == NIANXIAN_D5) {
				tudizengzhishui = 0D;
			}
			if (nianxian == NIANXIAN_X5D3) {
				tudizengzhishui = zongjia * TUDIZENGSHISHUI_1;
			}
			if (nianxian == NIANXIAN_X3) {
				tudizengzhishui = zongjia * TUDIZENGSHISHUI_2;
			}
		}
		Double heji = qishui + yingyeshui + yinhuashui + zonghedijiakuan
				+ tudizengzhishui + gerensuodeshui;
		mResult.qishui = formatShow(qishui);
		mResult.total = formatShow(heji);
		mResult.yingye = formatShow(yingyeshui);
		mResult.geren = formatShow(gerensuodeshui);
		mResult.zengzhi = formatShow(tudizengzhishui);
		mResult.zonghe = formatShow(zonghedijiakuan);
		mResult.shuifeiDouble = heji;
		return mResult;
		// 税费leixing,面积mianji,总价zongjia,首套shoutao,满五manwu,唯一weiyi,原价yuanjia,2008年4月前Before0804,年限nianxian
	}

	/**
	 * Charges only the area band on zongjia, after scaling from ten-thousands: dang_1 below 90,
	 * dang_2 from 90 to 140 inclusive, dang_3 above 140. The other parts show as "0" through the
	 * null path of formatShow.
	 */
	public ShuiFeiResult getXinfangShuifei(Double zongjia, Double mianji) {
		ShuiFeiResult mResult = new ShuiFeiResult();
		Double heji = 0D;
		zongjia = zongjia * 10000;
		if (mianji < 90) {
			heji = zongjia * dang_1;
		}
		if ((mianji >= 90) & (mianji <= 140)) {
			heji = zongjia * dang_2;
		}
		if (mianji > 140) {
			heji = zongjia * dang_3;
		}
		mResult.qishui = formatShow(heji);
		mResult.total = formatShow(heji);
		mResult.yingye = formatShow(null);
		mResult.geren = formatShow(null);
		mResult.zengzhi = formatShow(null);
		mResult.zonghe = formatShow(null);
		mResult.shuifeiDouble = heji;
		return mResult;
	}

	private String formatShow(Double mDouble) {
		// Null becomes 0, so parts that were never computed display as "0".
		if (mDouble == null) {
			mDouble = 0D;
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(0);
		return nf.format(mDouble);
	}
}
