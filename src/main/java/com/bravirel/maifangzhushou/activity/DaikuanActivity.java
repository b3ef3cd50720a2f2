package com.bravirel.maifangzhushou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.FangAnDataInterFace;
import com.bravirel.maifangzhushou.common.FangAnInterFace;
import com.bravirel.maifangzhushou.fragments.Dai_Gongjijin;
import com.bravirel.maifangzhushou.fragments.Dai_ShangDai;
import com.bravirel.maifangzhushou.fragments.Dai_Zuhe;
import com.bravirel.maifangzhushou.model.Fangan;

/**
 * Loan calculator: commercial, housing-fund and combined loans. Within the plan flow the extras
 * "fangan" and "fangandata" carry the plan made by the tax calculator.
 */
public class DaikuanActivity extends RongActivity implements FangAnInterFace, FangAnDataInterFace {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daikuan_index);
		((TextView) findViewById(R.id.title_word)).setText("房贷计算器");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTabs(new String[] { "商业贷款", "公积金贷款", "组合贷款" }, new Dai_ShangDai(),
				new Dai_Gongjijin(), new Dai_Zuhe());
	}

	@Override
	public Boolean isFromFangAn() {
		return getIntent().getBooleanExtra("fangan", false);
	}

	/**
	 * Parsed anew at each call, since the loan tabs fill the returned plan in place.
	 */
	@Override
	public Fangan.Data getData() {
		return new Gson().fromJson(getIntent().getStringExtra("fangandata"), Fangan.Data.class);
	}
}
