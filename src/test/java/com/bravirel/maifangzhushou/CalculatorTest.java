/*
 * Drives the loan, tax and capacity calculators through their on-screen forms with Robolectric.
 * Each test fills fields, picks dialog options and presses calculate. It then either checks the
 * toast that refuses the input or follows the started activity and reads its formatted results.
 */
package com.bravirel.maifangzhushou;

import static com.bravirel.maifangzhushou.TestSupport.next;
import static com.bravirel.maifangzhushou.TestSupport.text;
import static com.bravirel.maifangzhushou.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.bravirel.maifangzhushou.activity.DaikuanActivity;
import com.bravirel.maifangzhushou.activity.NengliActivity;
import com.bravirel.maifangzhushou.activity.NengliResActivity;
import com.bravirel.maifangzhushou.activity.ResultActivity;
import com.bravirel.maifangzhushou.activity.ShuifeiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	/** The tab's page: the visible fragment view in the container. */
	private static View tab(Activity activity, String name) {
		// Tab buttons have no ids, so the button is found by its text in the tab row. The looper
		// is idled because the show/hide transaction is committed asynchronously; without that,
		// the visible page would still be the old one.
		withText(activity.findViewById(R.id.newtabs), name).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return TestSupport.visibleTab(activity);
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Clicks the option of the dialog that the view opens. */
	private static void choose(View opener, int option) {
		// The option ids live in the dialog, not in the activity, so they are looked up on the
		// latest dialog, which the click has just opened.
		opener.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(option).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Activity loans() {
		// setup runs the activity through create, start and resume, so showTabs has already added
		// the fragments.
		return Robolectric.buildActivity(DaikuanActivity.class).setup().get();
	}

	private static Activity taxes() {
		return Robolectric.buildActivity(ShuifeiActivity.class).setup().get();
	}

	@Test
	public void commercialLoanShowsBothWaysOfRepaying() throws Exception {
		Activity loans = loans();
		View page = tab(loans, "商业贷款");
		type(page, R.id.daikuanedu, "100");
		choose(page.findViewById(R.id.qixian_layout), R.id.qixian20);
		// The 20-year option shows its term both in years and as 240 monthly payments (20 × 12).
		assertEquals("20年(240期)", text(page, R.id.qixian));
		page.findViewById(R.id.calculate).performClick();

		Activity result = next(loans);
		assertEquals(ResultActivity.class, result.getClass());
		View benxi = tab(result, "等额本息");
		assertEquals("7,485", text(benxi, R.id.yuegong));
		assertEquals("796,447", text(benxi, R.id.zonglixi));
		assertEquals("20", text(benxi, R.id.daikuannianxian));
		assertEquals(View.GONE, benxi.findViewById(R.id.dijian).getVisibility());

		View benjin = tab(result, "等额本金");
		// Equal principal starts higher than equal installments (9,624 against 7,485) but costs
		// less interest overall (657,569 against 796,447), with payments falling by 23 a month.
		assertEquals("9,624", text(benjin, R.id.yuegong));
		assertEquals("657,569", text(benjin, R.id.zonglixi));
		assertEquals(View.VISIBLE, benjin.findViewById(R.id.yuegongdanwei).getVisibility());
		assertEquals("每月递减23元", text(benjin, R.id.dijian));
	}

	@Test
	public void typedDiscountScalesTheBaseRate() throws Exception {
		Activity loans = loans();
		View page = tab(loans, "商业贷款");
		type(page, R.id.daikuanedu, "100");
		choose(page.findViewById(R.id.qixian_layout), R.id.qixian20);
		choose(page.findViewById(R.id.zhekoulayout), R.id.input_zhekou);
		// Choosing to type a discount leaves the label as just the unit until a value is typed.
		assertEquals("折", text(page, R.id.zhekou));
		type(page, R.id.input_zhe, "85");
		page.findViewById(R.id.calculate).performClick();
		// The form page stays usable after the result activity starts, so the same page is edited
		// again below.
		assertEquals("6,917", text(tab(next(loans), "等额本息"), R.id.yuegong));

		// A lone point cannot be read as a discount and is refused with a toast.
		type(page, R.id.input_zhe, ".");
		page.findViewById(R.id.calculate).performClick();
		assertEquals("请检查您输入的利率", ShadowToast.getTextOfLatestToast());
		type(page, R.id.input_zhe, "8.5");
		page.findViewById(R.id.calculate).performClick();
		// 8.5 gives the same payment as 85, so both ways of writing the discount are read as one
		// value.
		assertEquals("6,917", text(tab(next(loans), "等额本息"), R.id.yuegong));

		View zuhe = tab(loans, "组合贷款");
		type(zuhe, R.id.daikuanedu, "60");
		type(zuhe, R.id.gongjijinedu, "40");
		choose(zuhe.findViewById(R.id.zhekoulayout), R.id.input_zhekou);
		type(zuhe, R.id.input_zhe, "8.5");
		zuhe.findViewById(R.id.calculate).performClick();
		// With the typed discount, the combined payment drops from the 10,974 of the undiscounted
		// test below to 10,677.
		assertEquals("10,677", text(tab(next(loans), "等额本息"), R.id.yuegong));
	}

	@Test
	public void fundLoanAtOnePointOneTimesUsesTheRaisedRate() throws Exception {
		Activity loans = loans();
		View page = tab(loans, "公积金贷款");
		type(page, R.id.gongjijinedu, "50");
		// Only the base-rate option differs from the default form, so the 5,291 payment reflects
		// that choice alone.
		page.findViewById(R.id.radio_jizhun2).performClick();
		page.findViewById(R.id.calculate).performClick();
		assertEquals("5,291", text(tab(next(loans), "等额本息"), R.id.yuegong));
	}

	@Test
	public void combinedLoanSumsBothParts() throws Exception {
		Activity loans = loans();
		View page = tab(loans, "组合贷款");
		type(page, R.id.daikuanedu, "60");
		type(page, R.id.gongjijinedu, "40");
		page.findViewById(R.id.calculate).performClick();
		View result = tab(next(loans), "等额本息");
		assertEquals("10,974", text(result, R.id.yuegong));
		// The result shows the combined amount: 60 + 40 = 100.
		assertEquals("100", text(result, R.id.daikuanjine));
	}

	@Test
	public void missingLoanAmountsAreRefused() {
		Activity loans = loans();
		tab(loans, "商业贷款").findViewById(R.id.calculate).performClick();
		assertEquals("请输入贷款额度", ShadowToast.getTextOfLatestToast());
		View zuhe = tab(loans, "组合贷款");
		type(zuhe, R.id.gongjijinedu, "40");
		zuhe.findViewById(R.id.calculate).performClick();
		// Each tab checks its own required amounts: the combined tab, with only the fund part
		// filled, still asks for the commercial part.
		assertEquals("请输入商贷贷款额度", ShadowToast.getTextOfLatestToast());
		// Neither refused press started an activity.
		assertNull(shadowOf(loans).getNextStartedActivity());
	}

	@Test
	public void newHomeTaxIsTheDeedTax() throws Exception {
		Activity taxes = taxes();
		View page = tab(taxes, "新房");
		type(page, R.id.mianji, "100");
		type(page, R.id.zongjia, "0");
		page.findViewById(R.id.calculate).performClick();
		assertEquals("房价及面积不能为0", ShadowToast.getTextOfLatestToast());
		type(page, R.id.zongjia, "200");
		page.findViewById(R.id.calculate).performClick();
		Activity result = next(taxes);
		// For a new home the deed tax is the whole bill, so the total and the deed tax match.
		assertEquals("30,000", text(result, R.id.total));
		assertEquals("30,000", text(result, R.id.qishui));
	}

	@Test
	public void aLonePointIsRefusedOnBothTaxTabs() {
		Activity taxes = taxes();
		View xinfang = tab(taxes, "新房");
		type(xinfang, R.id.mianji, ".");
		type(xinfang, R.id.zongjia, "200");
		xinfang.findViewById(R.id.calculate).performClick();
		// The same message covers a bad area on the new-home tab and a bad price on the
		// second-hand tab.
		assertEquals("请检查您的输入", ShadowToast.getTextOfLatestToast());
		View ershou = tab(taxes, "二手房");
		type(ershou, R.id.zongjia, ".");
		ershou.findViewById(R.id.calculate).performClick();
		assertEquals("请检查您的输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(taxes).getNextStartedActivity());
	}

	@Test
	public void affordableHousingTabKeepsTheOriginalPriceItNeeds() {
		Activity taxes = taxes();
		View page = tab(taxes, "二手房");
		// Clicks manwuno and leixing3, then flips the contract option off and on again; the
		// original-price row must stay shown through the flip.
		page.findViewById(R.id.manwuno).performClick();
		page.findViewById(R.id.leixing3).performClick();
		page.findViewById(R.id.hetongno).performClick();
		page.findViewById(R.id.hetongyes).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.yuanjialayout).getVisibility());
	}

	@Test
	public void secondHandTaxWithTheOriginalPrice() throws Exception {
		Activity taxes = taxes();
		View page = tab(taxes, "二手房");
		page.findViewById(R.id.calculate).performClick();
		assertEquals("请输入房子总价", ShadowToast.getTextOfLatestToast());

		// The original-price row starts hidden and appears once manwuno is clicked, after which
		// the original price becomes required.
		assertEquals(View.GONE, page.findViewById(R.id.yuanjialayout).getVisibility());
		page.findViewById(R.id.manwuno).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.yuanjialayout).getVisibility());
		type(page, R.id.mianji, "100");
		type(page, R.id.zongjia, "300");
		page.findViewById(R.id.calculate).performClick();
		// The checks run in order: the total price first, then the original price once its row is
		// shown.
		assertEquals("请输入房子原价", ShadowToast.getTextOfLatestToast());
		type(page, R.id.yuanjia, "200");
		page.findViewById(R.id.calculate).performClick();

		Activity result = next(taxes);
		assertEquals("45,000", text(result, R.id.qishui));
		assertEquals("184,800", text(result, R.id.yingyeshui));
		assertEquals("200,000", text(result, R.id.gerensuodeshui));
		// The total is the sum of the three taxes: 45,000 + 184,800 + 200,000 = 429,800.
		assertEquals("429,800", text(result, R.id.total));
	}

	@Test
	public void capacityResultGoesToItsScreen() throws Exception {
		Activity capacity = Robolectric.buildActivity(NengliActivity.class).setup().get();
		type(capacity.getWindow().getDecorView(), R.id.shoufu, "30");
		type(capacity.getWindow().getDecorView(), R.id.yuegong, "5000");
		capacity.findViewById(R.id.calculate).performClick();
		// Leaving the fund field empty is refused, even though the down payment and the monthly
		// payment are filled.
		assertEquals("请检查您的输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(capacity).getNextStartedActivity());

		type(capacity.getWindow().getDecorView(), R.id.gongjijin, "0");
		choose(capacity.findViewById(R.id.qixian_layout), R.id.qixian30);
		capacity.findViewById(R.id.calculate).performClick();
		Activity result = next(capacity);
		assertEquals(NengliResActivity.class, result.getClass());
		assertEquals("100", text(result, R.id.num));
	}

	@Test
	public void capacityWhenThePaymentIsBelowTheFundLoans() throws Exception {
		Activity capacity = Robolectric.buildActivity(NengliActivity.class).setup().get();
		View form = capacity.getWindow().getDecorView();
		type(form, R.id.shoufu, "30");
		type(form, R.id.yuegong, "1000");
		type(form, R.id.gongjijin, "50");
		choose(capacity.findViewById(R.id.qixian_layout), R.id.qixian30);
		capacity.findViewById(R.id.calculate).performClick();
		assertEquals("50", text(next(capacity), R.id.num));

		// Clicking radio_ertao and raising the down payment changes the result to 79 without
		// refilling the other fields.
		capacity.findViewById(R.id.radio_ertao).performClick();
		type(form, R.id.shoufu, "60");
		capacity.findViewById(R.id.calculate).performClick();
		assertEquals("79", text(next(capacity), R.id.num));
	}
}
