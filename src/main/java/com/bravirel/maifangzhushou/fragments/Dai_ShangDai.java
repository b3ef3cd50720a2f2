/*
 * Computes a loan from a typed amount, a term picked in a dialog and a rate equal to the base 6.55
 * times daikuanZhekou. The factor comes either from preset buttons in a discount dialog or from a
 * custom value typed into one of two fields. isInput and the text of zhekouTextView ("折" or "倍")
 * record which source is active. checkInput reads them to parse and validate the custom value
 * before calculation. The result either updates the host activity's Fangan.Data and goes to
 * GouFangFangAnActivity, or goes to ResultActivity as JSON. mDialog is shared by both dialogs.
 */
package com.bravirel.maifangzhushou.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class Dai_ShangDai extends Fragment {
	TextView qixianTextView;
	TextView zhekouTextView;
	/**
	 * Base rate; the value sent to Calculate is this multiplied by daikuanZhekou, for example 6.55
	 * × 0.85 = 5.5675.
	 */
	Double jizhunlilvDouble = 6.55;
	Integer daikuanTime = 120;
	/**
	 * Set to 1.0 at start, to a preset value by clkListener, or by checkInput parsing a custom
	 * entry; it must stay above zero to pass checkInput.
	 */
	Double daikuanZhekou = 1.0;
	EditText daikuaneduEditText;
	View layout;
	Dialog mDialog;
	String eduInput;

	EditText zhekouInput;
	EditText beishuInput;
	/**
	 * True after the user picks custom entry in the discount dialog, and false after a preset;
	 * only when true does checkInput parse zhekouInput or beishuInput.
	 */
	Boolean isInput = false;

	Boolean isFromFangAn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.activity_daikuan_shangdai, container,
				false);

		// The host activity must implement FangAnInterFace or this cast throws; the flag chooses
		// the button label and the target screen.
		isFromFangAn = ((FangAnInterFace) getActivity()).isFromFangAn();
		layout.findViewById(R.id.daikuanedu).setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						EditText _v = ((EditText) v);
						final Timer timer = new Timer();
						// On losing focus an empty amount field shows a "0" hint, and the keyboard
						// is hidden 50 ms later from a Timer thread; on gaining focus the field is
						// cleared.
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
		qixianTextView = (TextView) layout.findViewById(R.id.qixian);
		zhekouTextView = (TextView) layout.findViewById(R.id.zhekou);
		zhekouInput = (EditText) layout.findViewById(R.id.input_zhe);
		beishuInput = (EditText) layout.findViewById(R.id.input_bei);

		daikuaneduEditText = (EditText) layout.findViewById(R.id.daikuanedu);
		qixianTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});

		// 折扣
		View.OnClickListener zkClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showZhekouDialog();
			}
		};
		// The discount row and its wrapper share one listener that opens the discount dialog.
		layout.findViewById(R.id.zhekoulayout).setOnClickListener(
				zkClickListener);
		layout.findViewById(R.id.zhekou_wrap).setOnClickListener(
				zkClickListener);

		if (isFromFangAn) {
			((TextView) layout.findViewById(R.id.calculate)).setText("生成购房方案");
		}
		layout.findViewById(R.id.calculate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (checkInput()) {
							Intent intent = new Intent();
							Calculate calculate = new Calculate();
							// The factor was refreshed by checkInput just above when a custom
							// value is active, so the rate reflects the latest typed text.
							Result mResult = calculate.getResult(Integer
									.parseInt(daikuaneduEditText.getText()
											.toString()), daikuanTime,
									jizhunlilvDouble * daikuanZhekou);
							Gson gson = new Gson();
							if (isFromFangAn) {
								Fangan.Data data = ((FangAnDataInterFace) getActivity())
										.getData();

								// Integer division by 10000 turns the result's loan amount into
								// whole units stored as text; 1234567 gives "123".
								data.daikuan = (mResult.benxi.daikuan
										.intValue() / 10000)
										+ "";
								NumberFormat nf = NumberFormat
										.getNumberInstance();
								nf.setMaximumFractionDigits(0);

								// Commas are removed before parsing, because a value already
								// formatted by nf carries grouping separators and
								// Double.parseDouble would throw on them.
								data.zongjia = data.zongjia.replace(",", "");
								data.daikuan = data.daikuan.replace(",", "");
								data.shuifei = data.shuifei.replace(",", "");
								data.shoufu = nf.format(Double
										.parseDouble(data.zongjia)
										- Double.parseDouble(data.daikuan));
								// shuifei is divided by 10000 here and added to the down payment;
								// it is rescaled in place only afterwards, so the order of these
								// lines matters.
								data.shoufushuifei = nf
										.format((Double
												.parseDouble(data.zongjia)
												- Double
														.parseDouble(data.daikuan) + Double
												.parseDouble(data.shuifei)
												/ 10000));

								data.zongjia = nf.format(Double
										.parseDouble(data.zongjia));
								data.shuifei = nf.format((Double
										.parseDouble(data.shuifei) / 10000));
								data.zonglixi = mResult.benxi.zongliString;
								data.zonglixiDouble = mResult.benxi.zonglixi;
								data.yuegong = mResult.benxi.mpayString;
								data.shangdai = daikuaneduEditText.getText()
										.toString();
								// This path records the amount as shangdai and sets gongjijin to
								// "0".
								data.gongjijin = "0";
								String dataString = gson.toJson(data);

								intent = Util.jump(getActivity(),
										GouFangFangAnActivity.class);
								intent.putExtra("data", dataString);

								startActivity(intent);
							} else {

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

	private Boolean checkInput() {
		Boolean result = false;

		eduInput = daikuaneduEditText.getText().toString();
		// Only the exact texts "" and "0" are rejected here; other input is parsed later by
		// Integer.parseInt in the calculate handler.
		if (eduInput.equals("0") || eduInput.equals("")) {
			Util.toast("请输入贷款额度");
		} else {
			// 如果输入了折扣，要判断一下是不是输入有效
			if (isInput) {
				EditText inputEditText;
				// The label set by the dialog's custom options decides which field holds the
				// custom value.
				if (zhekouTextView.getText().toString().equals("折")) {
					inputEditText = zhekouInput;
				} else {
					inputEditText = beishuInput;
				}

				if (inputEditText.getText().toString().equals("")) {
					Util.toast("请输入您的贷款利率");
					return false;
				} else {
					try {
						if (zhekouTextView.getText().toString().equals("折")) {
							// One digit before any point counts as tenths and two or more as
							// hundredths: "8" gives 0.8, "8.5" 0.85 and "85" 0.85.
							if (inputEditText.getText().toString().length() == 1
									|| inputEditText.getText().toString().indexOf(".") == 1) {
								daikuanZhekou = Double.parseDouble(inputEditText
										.getText().toString())
										/ 10;
							} else {
								daikuanZhekou = Double.parseDouble(inputEditText
										.getText().toString())
										/ 100;
							}
						} else {
							// In "倍" mode the text is used as the multiplier directly; "1.3" gives
							// 1.3 and a rate of 6.55 × 1.3 = 8.515.
							daikuanZhekou = Double.parseDouble(inputEditText.getText()
									.toString());
						}
					} catch (NumberFormatException e) {
						Util.toast("请检查您输入的利率");
						return false;
					}
					// A zero or negative factor is refused; daikuanZhekou keeps that value, but
					// calculation stops and the next press parses the field again.
					if (daikuanZhekou <= 0) {
						Util.toast("请检查您输入的利率");
						return false;
					}
				}
			}
			// With no custom value active, the last preset factor, or 1.0, is kept without checks.
			result = true;
		}

		return result;
	}

	private void showDialog() {

		// A new dialog is built on each call and stored in mDialog, which the option listener
		// dismisses.
		mDialog = new Dialog(getActivity(), R.style.MyDialog);
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.daikuan_dialog, null);

		View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String mString = ((TextView) view).getText().toString();
				// The term is the three characters at positions 4 to 6 of the tapped option's
				// text, parsed as an int; text that is too short or not a number there throws.
				daikuanTime = Integer.parseInt(mString.substring(4, 7));

				qixianTextView.setText(mString);
				mDialog.dismiss();
			}
		};

		layout.findViewById(R.id.qixian10).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian15).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian20).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian25).setOnClickListener(mClickListener);
		layout.findViewById(R.id.qixian30).setOnClickListener(mClickListener);

		mDialog.setContentView(layout);
		mDialog.show();

	}

	private void showZhekouDialog() {

		// Replaces mDialog with the discount dialog, so dismiss calls from its listeners close
		// this dialog.
		mDialog = new Dialog(getActivity(), R.style.MyDialog);
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.zhekou_dialog, null);

		// Each preset pairs the label shown in zhekouTextView with the factor stored in
		// daikuanZhekou.
		layout.findViewById(R.id.zhe85).setOnClickListener(
				clkListener("85折", 0.85));
		layout.findViewById(R.id.zhe90)
				.setOnClickListener(clkListener("9折", 0.9));
		layout.findViewById(R.id.zhe95).setOnClickListener(
				clkListener("95折", 0.95));
		layout.findViewById(R.id.zhe1).setOnClickListener(
				clkListener("无折扣", 1.0));
		layout.findViewById(R.id.zhe11).setOnClickListener(
				clkListener("1.1倍", 1.1));
		layout.findViewById(R.id.zhe12).setOnClickListener(
				clkListener("1.2倍", 1.2));
		
		
		layout.findViewById(R.id.input_zhekou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Switches to custom discount mode: the "折" label tells checkInput to read
				// zhekouInput and scale it by 10 or 100.
				isInput = true;
				beishuInput.setVisibility(View.GONE);
				zhekouTextView.setText("折");
				zhekouInput.setText("");
				zhekouInput.setVisibility(View.VISIBLE);
				// Each selection replaces the field's focus listener; leaving the field hides the
				// keyboard after 50 ms.
				zhekouInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean focus) {
						if (!focus) {
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Util.hideSoftInput(getActivity());
								}
							}, 50);
						}
					}
				});
				
				mDialog.dismiss();
				zhekouInput.setFocusable(true);
				zhekouInput.setFocusableInTouchMode(true);
				zhekouInput.requestFocus();
				Timer timer = new Timer();
				// The keyboard is toggled 200 ms later from a Timer thread after focus has been
				// requested on the field.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) zhekouInput.getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 200);
				
			}
		});
		
		layout.findViewById(R.id.input_beishu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Switches to custom multiplier mode: the "倍" label tells checkInput to read
				// beishuInput as a plain factor.
				isInput = true;
				zhekouTextView.setText("倍");
				zhekouInput.setVisibility(View.GONE);
				beishuInput.setText("");
				beishuInput.setVisibility(View.VISIBLE);
				beishuInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean focus) {
						if (!focus) {
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Util.hideSoftInput(getActivity());
								}
							}, 50);
						}
					}
				});
				// Unlike the discount field, only setFocusable is called here before requesting
				// focus, and the dialog is dismissed after the keyboard timer is scheduled.
				beishuInput.setFocusable(true);
				beishuInput.requestFocus();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) beishuInput.getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 200);
				mDialog.dismiss();
			}
		});

		mDialog.setContentView(layout);
		mDialog.show();

	}

	/**
	 * Builds a preset listener around one label and one factor; it leaves custom mode and hides
	 * both input fields, so checkInput uses the factor unchanged.
	 */
	private View.OnClickListener clkListener(final String textString,
			final Double zhekou) {
		View.OnClickListener mclkListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				zhekouTextView.setText(textString);
				daikuanZhekou = zhekou;
				isInput = false;
				zhekouInput.setVisibility(View.GONE);
				beishuInput.setVisibility(View.GONE);
				mDialog.dismiss();
			}
		};

		return mclkListener;
	}
}
