/*
 * Shows one saved or newly built purchase plan, lets the user rename it, and saves or deletes it
 * in the fangan_history list in LocalStorage. The plan arrives as JSON in the data extra and is
 * parsed into mFangan. dataIndex is its position in the stored list, or -1 when it is not yet
 * stored. Saving re-reads the stored list, renames the entry at dataIndex or appends the plan,
 * writes the list back and starts DuibiActivity with CLEAR_TOP. Deleting, offered only when an
 * index is given, removes matching entries and finishes with hasDel so the comparison screen
 * redraws.
 */
package com.bravirel.maifangzhushou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.Fangan;

import java.util.ArrayList;
import java.util.Iterator;

public class GouFangFangAnActivity extends RongActivity {
	Fangan.Data mFangan;
	TextView titleTextView;
	EditText titleEditText;
	TextView zongjiaTextView;
	TextView mianjiTextView;
	TextView shoufushuifeiTextView;
	TextView shoufuTextView;
	TextView shuifeiTextView;
	TextView daikuanTextView;
	TextView shangdaiTextView;
	TextView gongjijinTextView;
	TextView yuegongTextView;
	/**
	 * Index of this plan in the stored list, or -1 when the caller passed none.
	 */
	Integer dataIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goufangfangan);
		Intent i = getIntent();
		String data = i.getStringExtra("data");
		dataIndex = i.getIntExtra("dataIndex", -1);
		// The delete button is shown only for a plan that already has a stored index.
		if (dataIndex != -1) {
			ImageButton deleteButton = (ImageButton) findViewById(R.id.delete);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(GouFangFangAnActivity.this)
							.setTitle("提示")
							.setMessage("\n确定删除该方案?\n")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Storage is updated before the result is set, so the
											// comparison screen re-reads the shortened list when
											// it receives hasDel.
											delLocalFangAn();
											Intent i = new Intent();
											i.putExtra("hasDel", true);
											setResult(Activity.RESULT_OK, i);
											finish();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				}
			});
		}
		TextView title = (TextView) findViewById(R.id.title_word);
		title.setText("购房方案");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.fangan_title);
		titleEditText = (EditText) findViewById(R.id.fangan_title_edit);
		zongjiaTextView = (TextView) findViewById(R.id.fangan_zongjia);
		mianjiTextView = (TextView) findViewById(R.id.fangan_mianji);
		shoufushuifeiTextView = (TextView) findViewById(R.id.fangan_shoufu_shuifei);
		shoufuTextView = (TextView) findViewById(R.id.fangan_shoufu);
		shuifeiTextView = (TextView) findViewById(R.id.fangan_shuifei);
		daikuanTextView = (TextView) findViewById(R.id.fangan_diakuan);
		shangdaiTextView = (TextView) findViewById(R.id.fangan_shangdai);
		gongjijinTextView = (TextView) findViewById(R.id.fangan_gongjijin);
		yuegongTextView = (TextView) findViewById(R.id.fangan_yuegong);
		final Gson gson = new Gson();
		mFangan = gson.fromJson(data, Fangan.Data.class);
		// An empty title leaves both the label and the edit box with their layout text.
		if (!mFangan.title.equals("")) {
			titleTextView.setText(mFangan.title);
			titleEditText.setText(mFangan.title);
		}
		zongjiaTextView.setText(mFangan.zongjia);
		mianjiTextView.setText(mFangan.mianji);
		shoufushuifeiTextView.setText(mFangan.shoufushuifei);
		// Down payment, taxes and both loan parts are shown with a 万 suffix, i.e. in units of
		// 10,000.
		shoufuTextView.setText("首付:" + mFangan.shoufu + "万");
		shuifeiTextView.setText("税费:" + mFangan.shuifei + "万");
		daikuanTextView.setText(mFangan.daikuan);
		shangdaiTextView.setText("商贷:" + mFangan.shangdai + "万");
		gongjijinTextView.setText("公积金:" + mFangan.gongjijin + "万");
		yuegongTextView.setText(mFangan.yuegong);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalStorage.LocalStorageData data = LocalStorage.get("fangan_history");
				// The title is always read from the edit box. The box was filled from
				// mFangan.title only when that title was non-empty.
				mFangan.title = titleEditText.getText().toString();
				Fangan fanganList;
				// With no stored history, a new empty list is created.
				if (data.data.equals("")) {
					fanganList = new Fangan();
					fanganList.data = new ArrayList<Fangan.Data>();
				} else {
					fanganList = gson.fromJson(data.data, Fangan.class);
				}
				// An existing plan only has its title replaced at dataIndex, and its other stored
				// fields stay as they were. A new plan is appended whole.
				if (dataIndex != -1) {
					fanganList.data.get(dataIndex).title = mFangan.title;
				} else {
					fanganList.data.add(mFangan);
				}
				LocalStorage.set("fangan_history", gson.toJson(fanganList));
				Intent i = Util.jump(GouFangFangAnActivity.this,
						DuibiActivity.class);
				// With CLEAR_TOP, if a DuibiActivity is already in the task, the activities above
				// it, this one included, are closed.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		findViewById(R.id.edit_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				titleTextView.setVisibility(View.GONE);
				titleEditText.setVisibility(View.VISIBLE);
				titleEditText.setFocusableInTouchMode(true);
				titleEditText.setFocusable(true);
				titleEditText.requestFocus();
				// Moves the cursor to the end of the current title.
				CharSequence text = titleEditText.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				// Asks for the soft keyboard both directly and by toggling, forcing it open for
				// the edit box.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(titleEditText,
						InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
	}

	/**
	 * Removes every stored plan whose title and monthly payment both equal this plan's, so
	 * identical duplicates are removed together; dataIndex is not used. The stored fangan_history
	 * must hold a parsable list.
	 */
	private void delLocalFangAn() {
		LocalStorage.LocalStorageData data = LocalStorage.get("fangan_history");
		Gson gson = new Gson();
		Fangan fanganList = gson.fromJson(data.data, Fangan.class);
		// Iterator.remove lets entries be dropped while walking the list.
		Iterator<Fangan.Data> iterator = fanganList.data.iterator();
		while (iterator.hasNext()) {
			Fangan.Data itemData = iterator.next();
			if (itemData.title.equals(mFangan.title)
					&& itemData.yuegong.equals(mFangan.yuegong)) {
				iterator.remove();
			}
		}
		LocalStorage.set("fangan_history", gson.toJson(fanganList));
	}
}
