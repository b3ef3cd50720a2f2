/*
 * Walks the purchase-plan flow: from the comparison grid, through the new-home tax tab and the
 * loan screen, to the plan screen. It then saves, renames and deletes plans, checking both the
 * screen and the JSON stored under fangan_history. The helpers chain screens with
 * TestSupport.next. open remembers the intent it used, so a deletion result can be handed back to
 * the comparison screen.
 */
package com.bravirel.maifangzhushou;

import static com.bravirel.maifangzhushou.TestSupport.click;
import static com.bravirel.maifangzhushou.TestSupport.next;
import static com.bravirel.maifangzhushou.TestSupport.text;
import static com.bravirel.maifangzhushou.TestSupport.visibleTab;
import static com.bravirel.maifangzhushou.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.activity.DaikuanActivity;
import com.bravirel.maifangzhushou.activity.DuibiActivity;
import com.bravirel.maifangzhushou.activity.GouFangFangAnActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.model.Fangan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	/** From the comparison screen through the new-home tax tab (100 m²) to the loan screen. */
	private static Activity loansForPrice(Activity duibi, int createId, String zongjia) throws Exception {
		// The create button starts the first plan. Otherwise the grid's last cell is clicked,
		// which follows the saved plans.
		if (createId == R.id.create) {
			click(duibi, R.id.create);
		} else {
			GridView grid = (GridView) duibi.findViewById(R.id.grid);
			grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		}
		Activity taxes = next(duibi);
		// visibleTab returns the new-home tax page, the tab that shows first.
		View xinfang = visibleTab(taxes);
		// The button reads 下一步 because the screen was reached from the plan flow.
		assertEquals("下一步", text(xinfang, R.id.calculate));
		((EditText) xinfang.findViewById(R.id.mianji)).setText("100");
		((EditText) xinfang.findViewById(R.id.zongjia)).setText(zongjia);
		xinfang.findViewById(R.id.calculate).performClick();

		Activity loans = next(taxes);
		assertEquals(DaikuanActivity.class, loans.getClass());
		return loans;
	}

	/** A 200万 plan with a 100万 commercial loan. */
	private static Activity makePlan(Activity duibi, int createId) throws Exception {
		// Price 200 with area 100 from loansForPrice, then a 100 commercial loan.
		Activity loans = loansForPrice(duibi, createId, "200");
		View shangdai = visibleTab(loans);
		assertEquals("生成购房方案", text(shangdai, R.id.calculate));
		((EditText) shangdai.findViewById(R.id.daikuanedu)).setText("100");
		shangdai.findViewById(R.id.calculate).performClick();
		Activity plan = next(loans);
		assertEquals(GouFangFangAnActivity.class, plan.getClass());
		return plan;
	}

	private static Fangan stored() {
		// Parses the stored JSON again on each call, so every assertion sees what was last saved.
		return new Gson().fromJson(LocalStorage.get("fangan_history").data, Fangan.class);
	}

	private static String cellTitle(Activity duibi, int position) {
		GridView grid = (GridView) duibi.findViewById(R.id.grid);
		return text(grid.getAdapter().getView(position, null, grid), R.id.gd_title);
	}

	/**
	 * Set by open and needed later by receiveResult to match the result to its request.
	 */
	private Intent opened;

	/** Opens the plan at the grid position. */
	private Activity open(Activity duibi, int position) throws Exception {
		((GridView) duibi.findViewById(R.id.grid)).performItemClick(null, position, position);
		// The grid starts the plan for a result; peeking leaves the intent for next to start.
		Intent intent = shadowOf(duibi).peekNextStartedActivityForResult().intent;
		opened = intent;
		assertEquals(position, intent.getIntExtra("dataIndex", -1));
		return next(duibi);
	}

	@Test
	public void plansAreMadeSavedRenamedAndDeleted() throws Exception {
		Activity duibi = Robolectric.buildActivity(DuibiActivity.class).setup().get();
		assertEquals(View.VISIBLE, duibi.findViewById(R.id.empty).getVisibility());

		Activity plan = makePlan(duibi, R.id.create);
		assertEquals("方案1", text(plan, R.id.fangan_title));
		assertEquals("200", text(plan, R.id.fangan_zongjia));
		// 103 is the down payment of 200 − 100 = 100 plus taxes of 3.
		assertEquals("103", text(plan, R.id.fangan_shoufu_shuifei));
		assertEquals("首付:100万", text(plan, R.id.fangan_shoufu));
		assertEquals("税费:3万", text(plan, R.id.fangan_shuifei));
		assertEquals("商贷:100万", text(plan, R.id.fangan_shangdai));
		assertEquals("11,380", text(plan, R.id.fangan_yuegong));
		// An unsaved new plan hides its delete button.
		assertEquals(View.GONE, plan.findViewById(R.id.delete).getVisibility());
		click(plan, R.id.save);
		assertEquals(1, stored().data.size());
		assertEquals("11,380", stored().data.get(0).yuegong);

		duibi = next(plan);
		assertEquals(DuibiActivity.class, duibi.getClass());
		// Two cells: the saved plan plus the trailing cell that makes a new one.
		assertEquals(2, ((GridView) duibi.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals("方案1", cellTitle(duibi, 0));

		// Passing the grid id makes loansForPrice click that trailing cell.
		Activity second = makePlan(duibi, R.id.grid);
		assertEquals("方案2", text(second, R.id.fangan_title));
		click(second, R.id.save);
		duibi = next(second);
		assertEquals("方案2", cellTitle(duibi, 1));

		Activity first = open(duibi, 0);
		click(first, R.id.edit_icon);
		EditText title = (EditText) first.findViewById(R.id.fangan_title_edit);
		assertEquals(View.VISIBLE, title.getVisibility());
		title.setText("首选方案");
		click(first, R.id.save);
		// Renaming rewrites plan 0 in place, so the stored count stays at 2.
		assertEquals("首选方案", stored().data.get(0).title);
		assertEquals(2, stored().data.size());

		duibi = next(first);
		Activity renamed = open(duibi, 0);
		assertEquals("首选方案", text(renamed, R.id.fangan_title));
		click(renamed, R.id.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the confirm click's queued work before checking that the screen finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(renamed.isFinishing());
		Intent result = shadowOf(renamed).getResultIntent();
		assertTrue(result.getBooleanExtra("hasDel", false));

		// Hands the deletion result back as the platform would. The grid then shows 方案2 first plus
		// the trailing cell, again two cells.
		shadowOf(duibi).receiveResult(opened, Activity.RESULT_OK, result);
		assertEquals(1, stored().data.size());
		assertEquals(2, ((GridView) duibi.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals("方案2", cellTitle(duibi, 0));
	}

	@Test
	public void combinedLoanPlanOverTenMillion() throws Exception {
		Activity duibi = Robolectric.buildActivity(DuibiActivity.class).setup().get();
		Activity loans = loansForPrice(duibi, R.id.create, "1000");
		withText(loans.findViewById(R.id.newtabs), "组合贷款").performClick();
		// Idles so the tab switch is done before visibleTab looks for the shown page.
		shadowOf(Looper.getMainLooper()).idle();
		View zuhe = visibleTab(loans);
		((EditText) zuhe.findViewById(R.id.daikuanedu)).setText("500");
		((EditText) zuhe.findViewById(R.id.gongjijinedu)).setText("100");
		zuhe.findViewById(R.id.calculate).performClick();
		Activity plan = next(loans);
		assertEquals("1,000", text(plan, R.id.fangan_zongjia));
		// 415 is the down payment of 1000 − 500 − 100 = 400 plus taxes of 15, and 1,000 shows a
		// thousands separator.
		assertEquals("415", text(plan, R.id.fangan_shoufu_shuifei));
	}
}
