/*
 * Computes a loan from an amount the user types, one of two fixed annual rates and a term picked
 * in a dialog. The calculate button runs checkInput, turns the checked radio button into a rate,
 * and passes amount, daikuanTime and rate to Calculate.getResult. If the host activity reports
 * isFromFangAn, the result is merged into that activity's Fangan.Data, turned into JSON with Gson
 * and sent to GouFangFangAnActivity. Otherwise the Result itself goes to ResultActivity as JSON.
 * daikuanTime starts at 120 and changes only through the term dialog.
 */
package com.bravirel.maifangzhushou.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.activity.GouFangFangAnActivity;
import com.bravirel.maifangzhushou.activity.ResultActivity;
import com.bravirel.maifangzhushou.common.Calculate;
import com.bravirel.maifangzhushou.common.FangAnDataInterFace;
import com.bravirel.maifangzhushou.common.FangAnInterFace;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.Fangan;
import com.bravirel.maifangzhushou.model.Result;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Dai_Gongjijin extends Fragment {
	View layout;
	EditText daikuanedEditText;
	RadioGroup mRadioGroup;
	Dialog mDialog;
	/**
	 * Set only by checkInput; the calculate handler parses the field text again instead of reading
	 * this value.
	 */
	Integer daikuanedu;
	Double gjjllDouble;
	/**
	 * Used by Calculate until an option in the term dialog replaces it with the number parsed from
	 * that option's text.
	 */
	Integer daikuanTime = 120;
	TextView qixianTextView;
	Boolean isFromFangAn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.activity_daikuan_gongjijin,
				container, false);

		// The host activity must implement FangAnInterFace or this cast throws ClassCastException;
		// the flag sets the button label and where the result is sent.
		isFromFangAn = ((FangAnInterFace) getActivity()).isFromFangAn();
		daikuanedEditText = (EditText) layout.findViewById(R.id.gongjijinedu);
		qixianTextView = (TextView) layout.findViewById(R.id.qixian);
		// 贷款利率的Radio Group
		mRadioGroup = (RadioGroup) layout.findViewById(R.id.radio_group);
		// Checked before the listener is attached, so the listener does not run for it; a button
		// is checked before the user touches the group.
		mRadioGroup.check(R.id.radio_jizhun1);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int id) {
						RadioButton mButton = (RadioButton) group
								.findViewById(id);
						// Both buttons go back to grey and then only the tapped one turns white,
						// so just one shows the selected colour.
						radioButtonDefault();
						mButton.setTextColor(0xFFFFFFFF);
					}

				});

		layout.findViewById(R.id.gongjijinedu).setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						EditText _v = ((EditText) v);
						final Timer timer = new Timer();
						// On losing focus an empty field shows a "0" hint, and the keyboard is
						// hidden 50 ms later from the Timer's thread.
						if (!hasFocus) {
							if (_v.getText().toString().equals("")) {
								_v.setHint("0");
							} else {
								_v.setHint("");
							}

							_v.setHintTextColor(0xff1aadf2);
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Util.hideSoftInput(getActivity());
								}
							}, 50);
						} else {
							// Gaining focus clears the text, so a previously typed amount is
							// discarded when the user taps back in.
							_v.setHint("");
							_v.setText("");
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Util.showInputMethod(getActivity());
								}
							}, 50);
						}
					}
				});

		layout.findViewById(R.id.qixian_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showDialog();
					}
				});

		layout.findViewById(R.id.qixian).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showDialog();
					}
				});
		
    	if(isFromFangAn){
    		((TextView) layout.findViewById(R.id.calculate)).setText("生成购房方案");
    	}
    	
		layout.findViewById(R.id.calculate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (checkInput()) {
							RadioButton mRadioButton = (RadioButton) layout
									.findViewById(mRadioGroup
											.getCheckedRadioButtonId());
							// The rate comes from the button's label: text containing "1.1" gives
							// 4.95, which is 4.5 × 1.1, and any other label gives 4.5.
							if (mRadioButton.getText().toString()
									.indexOf("1.1") != -1) {
								gjjllDouble = 4.95;
							} else {
								gjjllDouble = 4.5;
							}

							Intent intent = new Intent();
							Calculate calculate = new Calculate();
							Result mResult = calculate.getResult(Integer
									.parseInt(daikuanedEditText.getText()
											.toString()), daikuanTime,
									gjjllDouble);
							Gson gson = new Gson();
							if(isFromFangAn){
								Fangan.Data data =  ((FangAnDataInterFace) getActivity()).getData();
								// The result's loan amount is integer-divided by 10000 and stored
								// as text; for example, 1234567 becomes "123".
								data.daikuan = (mResult.benxi.daikuan.intValue()/10000) + "";
								NumberFormat nf = NumberFormat.getNumberInstance();
								nf.setMaximumFractionDigits(0);
								
								// Down payment is zongjia minus daikuan, rounded to a whole number
								// by nf; "300" and "123" give "177". nf also inserts locale
								// grouping separators.
								data.shoufu =  nf.format((Double.parseDouble(data.zongjia)-Double.parseDouble(data.daikuan)));
								
								// shuifei is read here in its raw form and is divided by 10000
								// only at this point, so this line must run before shuifei is
								// rescaled below.
								data.shoufushuifei = nf.format((Double.parseDouble(data.zongjia)-Double.parseDouble(data.daikuan)+Double.parseDouble(data.shuifei)/10000));
								// zongjia is reformatted only after both lines above have parsed
								// it.
								data.zongjia = nf.format(Double.parseDouble(data.zongjia));
								data.zonglixi  = mResult.benxi.zongliString;;
								data.zonglixiDouble = mResult.benxi.zonglixi;
								data.shuifei =nf.format(Double.parseDouble(data.shuifei)/10000);
								data.yuegong = mResult.benxi.mpayString;
								data.shangdai = "0";
								data.gongjijin =daikuanedEditText.getText()
										.toString();
								String dataString = gson.toJson(data);
								// Util.jump supplies the intent for this branch; the empty one
								// created above is not used here.
								intent = Util.jump(getActivity(), GouFangFangAnActivity.class);
								intent.putExtra("data", dataString);
								
								startActivity(intent);
							}else{
								String data = gson.toJson(mResult);
								intent.putExtra("data", data);
								intent.setClass(getActivity(),
										ResultActivity.class);
								startActivity(intent);		
							}
							
						}
					}

				});

		return layout;
	}

	// 校验输入信息是否完整
	private boolean checkInput() {
		boolean result = false;
		String mString = daikuanedEditText.getText().toString();
		if (mString.equals("")) {
			Util.toast("请输入贷款额度");
		} else {
			// Integer.parseInt throws NumberFormatException for text that is not a plain int, such
			// as a value beyond the int range, and it is not caught here.
			daikuanedu = Integer.parseInt(mString);
			if (daikuanedu == 0) {
				Util.toast("请输入贷款额度");
			} else {
				result = true;
			}
		}

		return result;
	}

	// 将radioButton的文字颜色置为默认值
	private void radioButtonDefault() {
		((RadioButton) layout.findViewById(R.id.radio_jizhun1))
				.setTextColor(0xff333333);
		((RadioButton) layout.findViewById(R.id.radio_jizhun2))
				.setTextColor(0xff333333);
	}

	// 选择贷款期限的Dialog
	private void showDialog() {
		// A new dialog is built on each call, and mDialog holds the newest one so that the option
		// listener can dismiss it.
		mDialog = new Dialog(getActivity(), R.style.MyDialog);
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.daikuan_dialog, null);

		View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String mString = ((TextView) view).getText().toString();
				// The term is the three characters at positions 4 to 6 of the tapped option's
				// text, parsed as an int; shorter text or text that is not a number there throws.
				daikuanTime = Integer.parseInt(mString.substring(4, 7));

				qixianTextView.setText(mString);
				mDialog.dismiss();
			}
		};

		// All five options share one listener, which reads each option's own text.
		layout.findViewById(R.id.qixian10).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian15).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian20).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian25).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian30).setOnClickListener(mClickListener);

		mDialog.setContentView(layout);
		mDialog.show();
	}
}
