/*
 * Reuses the layout and filling of the equal-installment tab, but with the equal-principal data.
 * It then reveals the monthly unit and the monthly-decrease line, which the parent tab leaves
 * hidden.
 */
package com.bravirel.maifangzhushou.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.common.ResultInterFace;
import com.bravirel.maifangzhushou.model.Result;

/**
 * Equal-principal result: the first month's payment with its monthly decrease.
 */
public class Result_Dengebenjin extends Result_Dengebenxi {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called for its side effect of filling the inherited layout field; its return value is
		// not used.
		super.onCreateView(inflater, container, savedInstanceState);
		Result.Benjin data = ((ResultInterFace) getActivity()).getBenjin();
		initView(data);
		layout.findViewById(R.id.yuegongdanwei).setVisibility(View.VISIBLE);
		TextView dijianTextView = (TextView) layout.findViewById(R.id.dijian);
		dijianTextView.setVisibility(View.VISIBLE);
		dijianTextView.setText("每月递减" + data.mjianString + "元");
		return layout;
	}
}
