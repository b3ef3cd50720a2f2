/*
 * Fills a loan result layout from the Result.Benxi that the hosting activity returns and hides the
 * yuegongdanwei and dijian views. It also wires three link views, each of which opens
 * WebViewActivity with a fixed "url" and "title" extra. onCreateView inflates the layout first,
 * because initView reads it through the layout field.
 */
package com.bravirel.maifangzhushou.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.activity.WebViewActivity;
import com.bravirel.maifangzhushou.common.ResultInterFace;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.Result;

public class Result_Dengebenxi extends Fragment{
	/**
	 * Set in onCreateView and read by initView and its listeners, so initView must not run before
	 * inflation.
	 */
	View layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.result_daikuan, container, false);
		layout.findViewById(R.id.yuegongdanwei).setVisibility(View.GONE);
		layout.findViewById(R.id.dijian).setVisibility(View.GONE);
		// The hosting activity must implement ResultInterFace, or this cast throws
		// ClassCastException.
		Result.Benxi data = ((ResultInterFace) getActivity()).getBenxi();
		initView(data);
		return layout;
	}
	
	/**
	 * Takes CommonData, which Benxi is passed as, so any data of that type can fill the layout.
	 * daikuan is shown divided by 10000 and time divided by 12, both with integer division that
	 * drops the remainder: daikuan 1,250,000 shows 125, and time 366 shows 30.
	 */
	public void initView(Result.CommonData data){
		((TextView)layout.findViewById(R.id.zonglixi)).setText(data.zongliString);
		((TextView)layout.findViewById(R.id.benxiheji)).setText(data.benxiString);
		((TextView)layout.findViewById(R.id.daikuanjine)).setText(""+data.daikuan.intValue()/10000);
		((TextView)layout.findViewById(R.id.daikuannianxian)).setText(""+data.time.intValue()/12);
		((TextView)layout.findViewById(R.id.yuegong)).setText(data.mpayString);
		// The three listeners differ only in their extras. Each builds its intent through
		// Util.jump and starts it from this fragment.
		layout.findViewById(R.id.weblink_qubie).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = Util.jump(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://m.loanportal.example/article/view/17543.html?utm_source=maifangzhushou");
				intent.putExtra("title", "等额本金与等额本息的区别");
				startActivity(intent);
			}
		});
		
		layout.findViewById(R.id.weblink_gl_anjie).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = Util.jump(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://m.loanportal.example/maifangbao/shangdaibanli");
				intent.putExtra("title", "按揭贷款办理攻略");
				startActivity(intent);
				
			}
		});
		
		layout.findViewById(R.id.weblink_gl_gongjijin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = Util.jump(getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://m.loanportal.example/maifangbao/gongjijin");
				intent.putExtra("title", "公积金贷款办理攻略");
				startActivity(intent);
			}
		});
	}
}
