/*
 * Collects inputs for a tax calculation on a form with three type tabs, several yes/no radio
 * groups and three numeric fields. The radio listeners keep the boolean fields and nowTab current
 * and show or hide the original-price row (yuanjialayout). The calculate button re-reads every
 * control in getData, validates the values with checkData and passes them to
 * CalculateShuiFei.getErShouShuiFei. If the hosting activity reports isFromFangAn, the result is
 * packed with area and total price into a Fangan.Data and sent to DaikuanActivity. Otherwise the
 * whole ShuiFeiResult goes to ShuiFeiResultActivity as JSON.
 */
package com.bravirel.maifangzhushou.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.bravirel.maifangzhushou.activity.DaikuanActivity;
import com.bravirel.maifangzhushou.activity.ShuiFeiResultActivity;
import com.bravirel.maifangzhushou.common.CalculateShuiFei;
import com.bravirel.maifangzhushou.common.FangAnInterFace;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.Fangan;
import com.bravirel.maifangzhushou.model.ShuiFeiResult;

import java.util.Timer;
import java.util.TimerTask;

public class Shuifei_Ershou extends Fragment {
	RadioGroup leixingGroup;
	RadioGroup hetongGroup;
	RadioGroup nianxianGroup;
	RadioGroup manwuGroup;
	RadioGroup weiyiGroup;
	RadioGroup shoutaoGroup;
	EditText mianjiEditText;
	EditText zongjiaEditText;
	EditText yuanjiaEditText;
	
	/**
	 * The defaults match the radio buttons that initView checks. The group listeners update manwu,
	 * weiyi and isBefore08048 on each change, and getData overwrites every one of these fields
	 * when calculate is pressed.
	 */
	Boolean manwu = true;
	Boolean weiyi = true;
	Integer leixing = CalculateShuiFei.TYPE_NORMAL;
	Double mianji = 0.0;
	Double zongjia = 0.0;
	Boolean isShouTao = true;
	Double yuanjia = 0.0;
	Boolean isBefore08048 = true;
	Integer nianxian = CalculateShuiFei.NIANXIAN_X3;
	Boolean isFromFangAn = false;
	/**
	 * Holds manwu while tab 2 forces it to true, so that tabs 1 and 3 can restore it. It stays
	 * null until tab 2 has been chosen while weiyi was true.
	 */
	Boolean tmpManwu;
	/**
	 * The current type tab, 1 to 3, set only by changePageType. The original-price visibility rule
	 * and checkData both read it.
	 */
	Integer nowTab = 1;

	View layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.shuifei_ershoufang, container, false);
		// Read once per view creation. The hosting activity must implement FangAnInterFace.
		isFromFangAn = ((FangAnInterFace) getActivity()).isFromFangAn();
		initView();
		return layout;
	}
	
	private void initView(){
		
		leixingGroup = (RadioGroup) layout.findViewById(R.id.radio_group_leixing);
		// check() runs before the listener is attached, so the default selection fires nothing and
		// changePageType does not run for the first tab. The initial row visibilities come from
		// the layout XML.
		leixingGroup.check(R.id.leixing1);
		leixingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// The rows are switched first, then the buttons are recoloured: all three are
				// reset to dark grey and the checked one turns white.
				changePageType(checkId);
				RadioButton mButton = (RadioButton) group.findViewById(checkId);
				((RadioButton)layout.findViewById(R.id.leixing1)).setTextColor(0xff333333);
				((RadioButton)layout.findViewById(R.id.leixing2)).setTextColor(0xff333333);
				((RadioButton)layout.findViewById(R.id.leixing3)).setTextColor(0xff333333);
				mButton.setTextColor(Color.WHITE);
			}
		});
		
		hetongGroup = (RadioGroup) layout.findViewById(R.id.radio_group_hetong);
		hetongGroup.check(R.id.hetongyes);
		// This group shares the listener built by groupListenerBulider. The two ids are used only
		// to recolour the pair.
		hetongGroup.setOnCheckedChangeListener(groupListenerBulider(R.id.hetongyes,R.id.hetongno));
		
		nianxianGroup = (RadioGroup) layout.findViewById(R.id.radio_group_nianxian);
		nianxianGroup.check(R.id.nianxian1);
		// This listener only recolours the buttons. The selected year option is read later by
		// getData.
		nianxianGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				RadioButton mButton = (RadioButton) group.findViewById(checkId);
				((RadioButton)layout.findViewById(R.id.nianxian1)).setTextColor(0xff333333);
				((RadioButton)layout.findViewById(R.id.nianxian2)).setTextColor(0xff333333);
				((RadioButton)layout.findViewById(R.id.nianxian3)).setTextColor(0xff333333);
				mButton.setTextColor(Color.WHITE);
			}
		});
		
		manwuGroup = (RadioGroup) layout.findViewById(R.id.radio_group_man5);
		manwuGroup.check(R.id.manwuyes);
		manwuGroup.setOnCheckedChangeListener(groupListenerBulider(R.id.manwuyes,R.id.manwuno));
		
		weiyiGroup = (RadioGroup) layout.findViewById(R.id.radio_group_weiyi);
		weiyiGroup.check(R.id.weiyiyes);
		weiyiGroup.setOnCheckedChangeListener(groupListenerBulider(R.id.weiyiyes,R.id.weiyino));
		
		shoutaoGroup = (RadioGroup) layout.findViewById(R.id.radio_group_shoutao);
		shoutaoGroup.check(R.id.shoutaoyes);
		shoutaoGroup.setOnCheckedChangeListener(groupListenerBulider(R.id.shoutaoyes,R.id.shoutaono));
		
		mianjiEditText = (EditText) layout.findViewById(R.id.mianji);
		zongjiaEditText = (EditText) layout.findViewById(R.id.zongjia);
		yuanjiaEditText = (EditText) layout.findViewById(R.id.yuanjia);
		
		// On gaining focus, the field's text is cleared, so a value typed earlier is lost when the
		// user returns to it. On losing focus, an empty field shows a "0" hint. Each event makes a
		// new Timer that calls the keyboard helper 50 ms later on the Timer's own thread.
		mianjiEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				final Timer timer = new Timer();
				if (!hasFocus) {
					if (editText.getText().toString().equals("")) {
						editText.setHint("0");
					} else {
						editText.setHint("");
					}
					editText.setHintTextColor(0xff1aadf2);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Util.hideSoftInput(getActivity());
						}
					}, 50);
				} else {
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
		
		// Same behaviour as the area field's focus listener.
		zongjiaEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				final Timer timer = new Timer();
				if (!hasFocus) {
					if (editText.getText().toString().equals("")) {
						editText.setHint("0");
					} else {
						editText.setHint("");
					}
					editText.setHintTextColor(0xff1aadf2);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Util.hideSoftInput(getActivity());
						}
					}, 50);
				} else {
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
		
		// Same behaviour as the area field's focus listener.
		yuanjiaEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				final Timer timer = new Timer();
				if (!hasFocus) {
					if (editText.getText().toString().equals("")) {
						editText.setHint("0");
					} else {
						editText.setHint("");
					}
					editText.setHintTextColor(0xff1aadf2);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Util.hideSoftInput(getActivity());
						}
					}, 50);
				} else {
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
		
		// In the fangan flow, the calculate button gets a different label because it leads to the
		// loan screen instead of a result screen.
		if(isFromFangAn){
			((TextView) layout.findViewById(R.id.calculate)).setText("下一步");
		}
		
		layout.findViewById(R.id.calculate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getData parses the fields before any validation runs. A parse failure shows a
				// toast and stops here, but the radio-backed fields read before the failing parse
				// stay updated.
				try {
					getData();
				} catch (NumberFormatException e) {
					Util.toast("请检查您的输入");
					return;
				}
				
				if(checkData()){
					CalculateShuiFei calculateShuiFei = new CalculateShuiFei();
					ShuiFeiResult mResult = calculateShuiFei.getErShouShuiFei(leixing, mianji, zongjia, isShouTao, manwu, weiyi, yuanjia, isBefore08048, nianxian);
					Gson gson = new Gson();
					if(isFromFangAn){
						Fangan mFangan = new Fangan();
						Fangan.Data fanganData = mFangan.new Data();
						fanganData.shuifei = ""+mResult.shuifeiDouble;
						fanganData.mianji = ""+mianji;
						fanganData.zongjia = ""+zongjia;
						// When stored history is not empty, it is parsed as a Fangan and the title
						// number is its data size plus one. For example, three saved entries give
						// 4, and no history keeps the number 1.
						LocalStorage.LocalStorageData dataString = LocalStorage.get("fangan_history");
						String title = "方案1";
						if(!dataString.data.equals("")){
							Fangan localFangan = gson.fromJson(dataString.data, Fangan.class);
							title = "方案"+(localFangan.data.size()+1);
						}
						fanganData.title = title;
						String data = gson.toJson(fanganData);
						Intent intent = Util.jump(getActivity(), DaikuanActivity.class);
						intent.putExtra("fangandata", data);
						intent.putExtra("fangan", true);
						startActivity(intent);
					}else{
						Intent intent = Util.jump(getActivity(), ShuiFeiResultActivity.class);
						String data = gson.toJson(mResult);
						intent.putExtra("data", data);
						startActivity(intent);
					}
				}
			}
		});
		
	}
	
	/**
	 * Reports only the first rule that fails, through a toast. The total price must be non-zero,
	 * and the area must be non-zero unless leixing is TYPE_NOTNORMAL. For example, leixing 1 with
	 * manwu true, weiyi false and yuanjia 0 fails the third rule and returns false.
	 */
	private boolean checkData(){
		boolean check = true;
		
		if(zongjia == 0.0 || zongjia == null){
			Util.toast("请输入房子总价");
			check = false;
		}else if((leixing != CalculateShuiFei.TYPE_NOTNORMAL & (mianji == 0.0 || mianji == null))){
			Util.toast("请输入房子面积");
			check = false;
		}else if((leixing != CalculateShuiFei.TYPE_NOTNORMAL & !(manwu && weiyi && (nowTab != 3 ||isBefore08048) )&yuanjia == 0.0)||(leixing == CalculateShuiFei.TYPE_NOTNORMAL & (!weiyi) & yuanjia == 0.0)){
			// the original price is only required when the tax exemptions do not all apply
			Util.toast("请输入房子原价");
			check = false;
		}
		
		return check;
	}
	
	/**
	 * Reads every control again, so the calculation uses the radios' checked state rather than
	 * values set by listeners or forced by changePageType. Fields assigned before a failing parse
	 * keep their new values.
	 */
	private void getData(){
		manwu = getSwitchValue(R.id.manwuyes);
		weiyi = getSwitchValue(R.id.weiyiyes);
		// leixing and nianxian hold the checked position, 1 to 3, as returned by getSwitchValue.
		leixing = getSwitchValue(R.id.leixing1,R.id.leixing2);
		// Empty text is turned into "0" before parsing. Text that is not a number, such as ".",
		// makes parseDouble throw NumberFormatException, which the calculate button reports.
		mianji = Double.parseDouble(mianjiEditText.getText().toString().equals("")?"0":mianjiEditText.getText().toString());
		zongjia = Double.parseDouble(zongjiaEditText.getText().toString().equals("")?"0":zongjiaEditText.getText().toString());
		isShouTao = getSwitchValue(R.id.shoutaoyes);
		yuanjia = Double.parseDouble(yuanjiaEditText.getText().toString().equals("")?"0":yuanjiaEditText.getText().toString());
		// Follows the hetongyes button even on tabs 1 and 2, where the hetong row is hidden.
		isBefore08048 = getSwitchValue(R.id.hetongyes);
		nianxian = getSwitchValue(R.id.nianxian1,R.id.nianxian2);
	}
	
	private Boolean getSwitchValue(Integer checkId){
		return ((RadioButton) layout.findViewById(checkId)).isChecked();
	}
	
	/**
	 * Returns 1 if child1 is checked, 2 if child2 is checked, and otherwise 3. The third button is
	 * inferred and never looked up.
	 */
	private Integer getSwitchValue(Integer child1,Integer child2){
		return ((RadioButton) layout.findViewById(child1)).isChecked()?1: 
        	(((RadioButton) layout.findViewById(child2)).isChecked() ? 2 : 3);
	}

    /**
     * Builds the listener shared by the hetong, manwu, weiyi and shoutao groups. Its switch has no
     * shoutao case, so a shoutao change only re-runs the visibility check and the recolouring. For
     * example, on tab 1 switching weiyi to no makes manwu && weiyi false, so the original-price
     * row is shown.
     */
    private RadioGroup.OnCheckedChangeListener groupListenerBulider(final Integer id1,final Integer id2){
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
            	
            	switch(checkId){
                case R.id.manwuyes:
                	manwu = true;
                	break;
                case R.id.manwuno:
                	manwu = false;
                	break;
                case R.id.hetongyes:
                	isBefore08048 = true;
                	break;
                case R.id.hetongno:
                	isBefore08048 = false;
                	break;
                case R.id.weiyiyes:
                	weiyi = true;
                	break;
                case R.id.weiyino:
                	weiyi = false;
                	break;
                default:
                	break;
             }
            	 // This is the same rule checkData uses. Outside tab 3 the original price is
            	 // hidden when manwu and weiyi are both true; on tab 3 it is hidden when
            	 // isBefore08048 is true as well.
            	 if(nowTab != 3){
            		 if(manwu&&weiyi){
            			 animationHide(layout.findViewById(R.id.yuanjialayout));
            		 }else{
            			 animationShow(layout.findViewById(R.id.yuanjialayout));
            		 }
            	 }else{
            		 if(manwu && weiyi && isBefore08048){
            			 animationHide(layout.findViewById(R.id.yuanjialayout));
            		 }else{
            			 animationShow(layout.findViewById(R.id.yuanjialayout));
            		 }
            	 }
                RadioButton mButton = (RadioButton) group.findViewById(checkId);
                ((RadioButton)layout.findViewById(id1)).setTextColor(0xff333333);
                ((RadioButton)layout.findViewById(id2)).setTextColor(0xff333333);
                mButton.setTextColor(Color.WHITE);
                
            }
        };
    }

	/**
	 * Tab 2 hides the area, manwu, shoutao and hetong rows and shows the year row. If weiyi is
	 * true, it also hides the original price and forces manwu to true, saving the old value in
	 * tmpManwu. Tabs 1 and 3 restore any saved manwu and show the original price when manwu is
	 * false, but never hide it. For example, starting on tab 1 with manwu false, going to tab 2
	 * with weiyi true sets manwu to true, and returning to tab 1 restores false and shows the row.
	 * The forced manwu affects only visibility, because getData re-reads the radio.
	 */
	private void changePageType(int checkId) {
		if (checkId == R.id.leixing2) {
			nowTab = 2;
			layout.findViewById(R.id.mianjilayout).setVisibility(View.GONE);
			layout.findViewById(R.id.manwulayout).setVisibility(View.GONE);
			layout.findViewById(R.id.shoutaolayout).setVisibility(View.GONE);
			layout.findViewById(R.id.nianxianlayout).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.hetonglayout).setVisibility(View.GONE);
			if (weiyi) {
				layout.findViewById(R.id.yuanjialayout).setVisibility(View.GONE);
				tmpManwu = manwu;
				manwu = true;
			}
		}
		if (checkId == R.id.leixing1) {
			nowTab = 1;
			layout.findViewById(R.id.mianjilayout).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.manwulayout).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.shoutaolayout).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.nianxianlayout).setVisibility(View.GONE);
			layout.findViewById(R.id.hetonglayout).setVisibility(View.GONE);
			if (tmpManwu != null) {
				manwu = tmpManwu;
			}
			if (!manwu) {
				layout.findViewById(R.id.yuanjialayout).setVisibility(View.VISIBLE);
			}

		}
		if (checkId == R.id.leixing3) {
			nowTab = 3;
			layout.findViewById(R.id.mianjilayout).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.manwulayout).setVisibility(View.GONE);
			layout.findViewById(R.id.shoutaolayout).setVisibility(View.GONE);
			layout.findViewById(R.id.nianxianlayout).setVisibility(View.GONE);
			layout.findViewById(R.id.hetonglayout).setVisibility(View.VISIBLE);
			if (tmpManwu != null) {
				manwu = tmpManwu;
			}
			if (!manwu) {
				layout.findViewById(R.id.yuanjialayout).setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * Despite the name, this and animationHide only set the view's visibility.
	 */
	@SuppressLint("NewApi")
	private void animationShow(View view){
		view.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("NewApi")
	private void animationHide(View view){
		view.setVisibility(View.GONE);
	}
	
	

}
