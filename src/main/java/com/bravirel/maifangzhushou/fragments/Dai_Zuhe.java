/*
 * Collects a combined loan (a commercial amount, a housing-fund amount, a term, a multiplier on
 * the commercial rate and a housing-fund rate option) and computes its repayment through
 * Calculate.getZuheResult when the calculate button is tapped. The term dialog writes daikuanTime.
 * The discount dialog writes daikuanZhekou and isInput, and checkInput reads them, so checkInput
 * must run before the computation because it may replace daikuanZhekou with the typed value. When
 * the host activity reports it came from the plan form, the result is merged into that activity's
 * Fangan.Data and GouFangFangAnActivity opens. Otherwise the Result is serialized to JSON and
 * handed to ResultActivity.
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

public class Dai_Zuhe extends Fragment{
	/**
	 * Term handed to getZuheResult; showDialog replaces it with the three characters at positions
	 * 4 to 6 of the chosen option's label.
	 */
	Integer daikuanTime = 120;
	/**
	 * The commercial base rate stays 6.55 and is multiplied by daikuanZhekou at calculation time;
	 * gjjllDouble has no value until the calculate click sets it.
	 */
	Double jizhunlilvDouble = 6.55, gjjllDouble;
	/**
	 * Multiplier on the commercial base rate: 1.0 means no discount, 0.85 comes from the "85折"
	 * option and 1.2 from the "1.2倍" option.
	 */
	Double daikuanZhekou = 1.0;
	TextView qixianTextView, zhekouTextView;
    EditText zhekouInput, beishuInput, shangdaiEditText, gjjedEditText;
    RadioGroup mRadioGroup;
    Dialog mDialog;
    /**
     * True once the user picks a typed discount or multiple; checkInput then parses the visible
     * field instead of keeping the preset multiplier.
     */
    Boolean isInput = false;
    View layout;
    /*是否从方案表单页面跳转过来*/
    Boolean isFromFangAn=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
               Bundle savedInstanceState){
    	layout = inflater.inflate(R.layout.activity_daikuan_zuhe,container,false);
    	// The host activity must implement FangAnInterFace, or this cast throws
    	// ClassCastException.
    	isFromFangAn=((FangAnInterFace)getActivity()).isFromFangAn();
    	qixianTextView = (TextView)layout.findViewById(R.id.qixian);
    	shangdaiEditText = (EditText)layout.findViewById(R.id.daikuanedu);
    	gjjedEditText = (EditText)layout.findViewById(R.id.gongjijinedu);
    	zhekouInput = (EditText)layout.findViewById(R.id.input_zhe);
    	beishuInput = (EditText)layout.findViewById(R.id.input_bei);
    	zhekouTextView = (TextView)layout.findViewById(R.id.zhekou);
    	mRadioGroup = (RadioGroup)layout.findViewById(R.id.radio_group);
    	// The listener is attached after this call, so the default selection does not trigger the
    	// recolouring below.
    	mRadioGroup.check(R.id.radio_jizhun1);
    	mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
    		public void onCheckedChanged(RadioGroup group, int checkedId){
    			RadioButton mButton = (RadioButton)group.findViewById(checkedId);
    			// Both options are reset to grey first, so only the newly checked one ends up
    			// white.
    			radioButtonDefault();
    			mButton.setTextColor(0xffffffff);
    		}
    	});
    	// Losing focus shows a "0" hint on an empty field and schedules the keyboard to hide;
    	// gaining focus clears the field, so a previously typed amount is discarded. The 50 ms
    	// timer task runs on the Timer's own thread.
    	layout.findViewById(R.id.daikuanedu).setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	        	EditText editText = (EditText) v;
	        	Timer timer = new Timer();
	            if(!hasFocus){
	            	if (editText.getText().toString().equals("")){
	            		editText.setHint("0");
	            	}else{
	            		editText.setHint("");
	            	}
	            	editText.setHintTextColor(0xff1aadf2);
	            	timer.schedule(new TimerTask() {
            			@Override
            			public void run() {
            				Util.hideSoftInput(getActivity());
            			}
            		}, 50);
	            }else{
	            	editText.setHint("");
	            	editText.setText("");
	            	timer.schedule(new TimerTask() {
            			@Override
            			public void run() {
            				Util.showInputMethod(getActivity());
            			}
            		}, 50);
	            }
	        }
    	});
    	// Same focus behaviour as the commercial amount field, applied to the housing-fund amount.
    	layout.findViewById(R.id.gongjijinedu).setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	        	EditText editText = (EditText) v;
	        	Timer timer = new Timer();
	            if(!hasFocus){
	            	if (editText.getText().toString().equals("")){
	            		editText.setHint("0");
	            	}else{
	            		editText.setHint("");
	            	}
	            	editText.setHintTextColor(0xff1aadf2);
	            	timer.schedule(new TimerTask() {
            			@Override
            			public void run() {
            				Util.hideSoftInput(getActivity());
            			}
            		}, 50);
	            }else{
	            	editText.setHint("");
	            	editText.setText("");
	            	timer.schedule(new TimerTask() {
            			@Override
            			public void run() {
            				Util.showInputMethod(getActivity());
            			}
            		}, 50);
	            }
	        }
    	});
    	// The term row and the term text both open the same term dialog.
    	layout.findViewById(R.id.qixian_layout).setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){
    			showDialog();
    		}
    	});
    	layout.findViewById(R.id.qixian).setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){
    			showDialog();
    		}
    	});
    	View.OnClickListener zkClickListener = new View.OnClickListener(){
    		public void onClick(View view){
    			showZhekouDialog();
    		}
    	};
    	layout.findViewById(R.id.zhekoulayout).setOnClickListener(zkClickListener);
    	layout.findViewById(R.id.zhekou_wrap).setOnClickListener(zkClickListener);
    	if(isFromFangAn){
    		((TextView)layout.findViewById(R.id.calculate)).setText("生成购房方案");
    	}
    	layout.findViewById(R.id.calculate).setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){
    			// checkInput must come first: besides validating, it may overwrite daikuanZhekou
    			// from the typed field.
    			if (! checkInput()) return;
    			RadioButton mRadioButton = (RadioButton)layout.findViewById(mRadioGroup.getCheckedRadioButtonId());
    			// A checked label containing "1.1" selects 4.95, which is 4.5 × 1.1; any other
    			// label selects 4.5.
    			if (mRadioButton.getText().toString().indexOf("1.1") != -1){
    				gjjllDouble = 4.95;
    			}else{
    				gjjllDouble = 4.5;
    			}
    			/*组合方式计算逻辑*/
		        Intent intent = new Intent();
		        Calculate calculate = new Calculate();
		        // The commercial rate is 6.55 × daikuanZhekou, so the "85折" option passes about
		        // 5.5675. Both amounts go through parseInt, and checkInput has only ruled out
		        // empty text and the exact text "0".
		        Result mResult = calculate.getZuheResult(Integer.parseInt(shangdaiEditText.getText().toString()), daikuanTime,
		        			jizhunlilvDouble * daikuanZhekou, Integer.parseInt(gjjedEditText.getText().toString()), gjjllDouble);
		        Gson gson = new Gson();
		        if (isFromFangAn){
		        	// This branch needs the host activity to implement FangAnDataInterFace as
		        	// well.
		        	Fangan.Data data= ((FangAnDataInterFace) getActivity()).getData();
		        	// Integer division by 10000 truncates, so a loan total of 1,234,567 is stored
		        	// as "123".
		        	data.daikuan=(mResult.benxi.daikuan.intValue()/10000)+"";
		  	    	// Uses the default-locale format with grouping and no fraction digits, so
		  	    	// values are rounded and may gain commas.
		  	    	NumberFormat nf=NumberFormat.getNumberInstance();
		  	    nf.setMaximumFractionDigits(0);
		  	    	// zongjia is parsed here before the next line reformats it, because a grouped
		  	    	// text such as "1,200" would make parseDouble throw.
		  	    	data.shoufu= nf.format(Double.parseDouble(data.zongjia)-Double.parseDouble(data.daikuan));
		  	    	data.zongjia= nf.format(Double.parseDouble(data.zongjia));
		  	    	// zongjia now holds the formatted text, which may carry grouping commas.
		  	    	data.shoufushuifei= nf.format(Double.parseDouble(data.zongjia.replace(",", ""))-Double.parseDouble(data.daikuan)+Double.parseDouble(data.shuifei)/10000);
		  	    	data.zonglixi=mResult.benxi.zongliString;
		  	    	data.zonglixiDouble=mResult.benxi.zonglixi;
		  	    	data.shuifei= nf.format(Double.parseDouble(data.shuifei)/10000);
		  	    	data.yuegong=mResult.benxi.mpayString;
		  	    	// The amount fields are stored as typed, unlike daikuan, which was converted
		  	    	// above.
		  	    	data.shangdai=shangdaiEditText.getText().toString();
		  	    	data.gongjijin=gjjedEditText.getText().toString();
		        	String dataString = gson.toJson(data);
		        	intent = Util.jump(getActivity(), GouFangFangAnActivity.class);
			        intent.putExtra("data", dataString);
		        	startActivity(intent);
		        }else{
			        String data = gson.toJson(mResult);
			        intent.putExtra("data", data);
		        	intent.setClass(getActivity(), ResultActivity.class);
		        	startActivity(intent);
		        }
    		}
    	});
    	return layout;
    }
    
    /**
     * Checks run in order: housing-fund amount, then commercial amount, then the typed rate. The
     * first failure shows a toast and returns false. Only empty text and the exact text "0" count
     * as a missing amount.
     */
    private boolean checkInput(){
    	if (gjjedEditText.getText().toString().equals("0") || gjjedEditText.getText().toString().equals("")){
    		Util.toast("请输入公积金贷款额度");
    		return false;
    	}
    	if (shangdaiEditText.getText().toString().equals("0") || shangdaiEditText.getText().toString().equals("")){
    		Util.toast("请输入商贷贷款额度");
    		return false;
    	}
    	// When a preset was chosen, daikuanZhekou keeps the value clkListener set.
    	if (isInput){
    		EditText inputEditText;
    		// The unit label decides which field is read: "折" reads zhekouInput, and anything else
    		// reads beishuInput.
    		if (zhekouTextView.getText().toString().equals("折")) inputEditText = zhekouInput;
    		else inputEditText = beishuInput;
    		if (inputEditText.getText().toString().equals("")){
        		Util.toast("请输入您的贷款利率");
        		return false;
        	}
    		try {
    			if (zhekouTextView.getText().toString().equals("折")){
    				// In "折" mode one digit before any point means tenths and more digits mean
    				// hundredths: 9 gives 0.9, 8.5 gives 0.85 and 85 gives 0.85. In "倍" mode the
    				// number is used as typed, so 1.3 gives 1.3.
    				if (inputEditText.getText().toString().length() == 1 || inputEditText.getText().toString().indexOf(".") == 1)
    					daikuanZhekou = Double.parseDouble(inputEditText.getText().toString()) / 10;
    				else daikuanZhekou = Double.parseDouble(inputEditText.getText().toString()) / 100;
    			}else daikuanZhekou = Double.parseDouble(inputEditText.getText().toString());
    		} catch (NumberFormatException e) {
    			Util.toast("请检查您输入的利率");
    			return false;
    		}
    		// Zero or negative results are refused, for example a typed "0" that parses to 0.0.
    		// daikuanZhekou has already been assigned by this point.
    		if (daikuanZhekou <= 0){
    			Util.toast("请检查您输入的利率");
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Resets both fund-rate options to the unselected grey text colour.
     */
    private void radioButtonDefault(){
    	((RadioButton)layout.findViewById(R.id.radio_jizhun1)).setTextColor(0xff333333);
		((RadioButton)layout.findViewById(R.id.radio_jizhun2)).setTextColor(0xff333333);
    }
	/**
	 * Builds a new dialog on each call and keeps it in mDialog so the option listener can dismiss
	 * it; the local layout hides the layout field inside this method.
	 */
	private void showDialog(){
		mDialog = new Dialog(getActivity(), R.style.MyDialog);
		View layout = getActivity().getLayoutInflater().inflate(R.layout.daikuan_dialog, null);
		View.OnClickListener mClickListener = new View.OnClickListener(){
			public void onClick(View view){
				String mString = ((TextView)view).getText().toString();
				// Every term option's label must hold a three-digit number at positions 4 to 6; a
				// shorter label makes substring throw.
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
	
	/**
	 * Offers six preset multipliers through clkListener and two typed-entry choices; each choice
	 * dismisses mDialog.
	 */
	private void showZhekouDialog(){
		mDialog = new Dialog(getActivity(), R.style.MyDialog);
		View layout = getActivity().getLayoutInflater().inflate(R.layout.zhekou_dialog, null);
		layout.findViewById(R.id.zhe85).setOnClickListener(clkListener("85折", 0.85));
		layout.findViewById(R.id.zhe90).setOnClickListener(clkListener("9折", 0.9));
		layout.findViewById(R.id.zhe95).setOnClickListener(clkListener("95折", 0.95));
		layout.findViewById(R.id.zhe1).setOnClickListener(clkListener("无折扣", 1.0));
		layout.findViewById(R.id.zhe11).setOnClickListener(clkListener("1.1倍", 1.1));
		layout.findViewById(R.id.zhe12).setOnClickListener(clkListener("1.2倍", 1.2));
		// The typed-discount choice sets the unit label to "折", which makes checkInput read
		// zhekouInput and scale the number by 10 or 100.
		layout.findViewById(R.id.input_zhekou).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				isInput = true;
				beishuInput.setVisibility(View.GONE);
				zhekouTextView.setText("折");
				zhekouInput.setText("");
				zhekouInput.setVisibility(View.VISIBLE);
				zhekouInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            		public void onFocusChange(View v, boolean hasFocus) {
            			if (!hasFocus){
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
				// After 200 ms the soft keyboard is toggled, which opens it while it is hidden, so
				// the newly focused field can take input.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = 
								(InputMethodManager)zhekouInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 200);
			}
		});
		// The typed-multiple choice sets the unit label to "倍", so checkInput reads beishuInput
		// and uses its number unscaled.
		layout.findViewById(R.id.input_beishu).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				isInput = true;
				zhekouTextView.setText("倍");
				zhekouInput.setVisibility(View.GONE);
				beishuInput.setText("");
				beishuInput.setVisibility(View.VISIBLE);
				beishuInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            		public void onFocusChange(View v, boolean hasFocus) {
            			if (!hasFocus){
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
				beishuInput.setFocusable(true);
				beishuInput.requestFocus();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = 
								(InputMethodManager)beishuInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 200);
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(layout);
		mDialog.show();
	}
	
	/**
	 * Returns a listener that applies one preset, for example "9折" and 0.9. It clears isInput so
	 * checkInput keeps the preset, and it hides both typed fields.
	 */
	private View.OnClickListener clkListener(final String textString, final Double zhekou){
		View.OnClickListener mclkListener = new View.OnClickListener(){
			public void onClick(View view){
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
