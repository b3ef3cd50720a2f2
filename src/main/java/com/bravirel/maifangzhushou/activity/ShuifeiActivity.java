/*
 * Tax calculator screen that puts a new-home tab and a second-hand tab into the same tabbed layout
 * as the loan screen. isFromFangAn answers the FangAnInterFace query from the launching intent.
 */
package com.bravirel.maifangzhushou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.FangAnInterFace;
import com.bravirel.maifangzhushou.fragments.Shuifei_Ershou;
import com.bravirel.maifangzhushou.fragments.Shuifei_Xinfang;

/**
 * Tax calculator for new and second-hand homes; the extra "fangan" marks the plan flow.
 */
public class ShuifeiActivity extends RongActivity implements FangAnInterFace {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daikuan_index);
		((TextView) findViewById(R.id.title_word)).setText("税费计算器");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTabs(new String[] { "新房", "二手房" }, new Shuifei_Xinfang(), new Shuifei_Ershou());
	}

	@Override
	public Boolean isFromFangAn() {
		return getIntent().getBooleanExtra("fangan", false);
	}
}
