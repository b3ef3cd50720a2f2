/*
 * Shows the stored city name in the title bar, opens CityActivity from the city button, and puts
 * the home and news tabs on screen through showTabs. When CityActivity returns a change, the name
 * is read again from LocalStorage and the home tab is told through OnCityChangeListener to reload.
 */
package com.bravirel.maifangzhushou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.fragments.IndexTabs;

/**
 * Launcher: the city button and two tabs, home and news.
 */
public class IndexActivity extends RongActivity {

	/**
	 * Told when the user picked another city.
	 */
	public interface OnCityChangeListener {
		void onCityChange();
	}

	/**
	 * The first fragment returned by showTabs. After a saved state is restored, this is the
	 * restored fragment rather than the new one, so the callback reaches the tab that is actually
	 * on screen.
	 */
	private OnCityChangeListener cityChangeListener;
	private TextView cityNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabs_pager);
		cityNameView = (TextView) findViewById(R.id.cityname);
		showCityName();
		findViewById(R.id.city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(Util.jump(IndexActivity.this, CityActivity.class), 0);
			}
		});
		// The cast requires the fragment from IndexTabs.home to implement OnCityChangeListener; if
		// it does not, onCreate throws ClassCastException.
		cityChangeListener = (OnCityChangeListener) showTabs(new String[] { "首页", "资讯" },
				IndexTabs.home(), IndexTabs.news())[0];
	}

	/**
	 * With no stored city the home banner uses city 2, 北京.
	 */
	private void showCityName() {
		cityNameView.setText(LocalStorage.get("cityName", "北京"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Only an OK result whose "hadChange" extra is true
		// refreshes the screen, so picking the same city again does nothing.
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getBooleanExtra("hadChange", false)) {
			showCityName();
			cityChangeListener.onCityChange();
		}
	}
}
