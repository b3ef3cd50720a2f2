/*
 * Parses the loan Result once in onCreate and shows two tabs over it. Each tab fragment pulls its
 * half through the ResultInterFace getters rather than receiving fragment arguments.
 */
package com.bravirel.maifangzhushou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.ResultInterFace;
import com.bravirel.maifangzhushou.fragments.Result_Dengebenjin;
import com.bravirel.maifangzhushou.fragments.Result_Dengebenxi;
import com.bravirel.maifangzhushou.model.Result;

/**
 * Loan result from the Result JSON of the "data" extra, one tab for each way of repaying.
 */
public class ResultActivity extends RongActivity implements ResultInterFace {
	Result mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Parsed before showTabs, so mResult is already set when the tab fragments ask for their
		// data. The "data" extra must hold Result JSON.
		mResult = new Gson().fromJson(getIntent().getStringExtra("data"), Result.class);
		setContentView(R.layout.activity_daikuan_index);
		((TextView) findViewById(R.id.title_word)).setText("计算结果");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTabs(new String[] { "等额本息", "等额本金" }, new Result_Dengebenxi(), new Result_Dengebenjin());
	}

	@Override
	public Result.Benjin getBenjin() {
		return mResult.benjin;
	}

	@Override
	public Result.Benxi getBenxi() {
		return mResult.benxi;
	}
}
