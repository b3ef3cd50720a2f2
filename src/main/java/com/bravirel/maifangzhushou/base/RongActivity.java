package com.bravirel.maifangzhushou.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravirel.maifangzhushou.R;

/**
 * Base of every activity of the app. Tabbed screens put a row R.id.newtabs and a container
 * R.id.pager in their layout and call showTabs.
 */
public class RongActivity extends FragmentActivity {

	/**
	 * Adds one button per name to the tab row; each shows its fragment in the container and hides
	 * the others. The first tab starts selected. Fragments that the manager already holds from a
	 * saved state are used instead of the given ones, and all in use are returned.
	 */
	protected Fragment[] showTabs(String[] names, Fragment... fragments) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			Fragment saved = manager.findFragmentByTag("tab" + i);
			if (saved != null) {
				fragments[i] = saved;
			} else {
				transaction.add(R.id.pager, fragments[i], "tab" + i);
			}
		}
		transaction.commit();
		manager.executePendingTransactions();
		final ViewGroup row = (ViewGroup) findViewById(R.id.newtabs);
		final Fragment[] tabs = fragments;
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			Button button = new Button(this);
			button.setText(names[i]);
			button.setBackgroundResource(R.drawable.background_tab);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(row, tabs, index);
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		selectTab(row, tabs, 0);
		return tabs;
	}

	private void selectTab(ViewGroup row, Fragment[] tabs, int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			row.getChildAt(i).setSelected(i == index);
			if (i == index) {
				transaction.show(tabs[i]);
			} else {
				transaction.hide(tabs[i]);
			}
		}
		transaction.commit();
	}
}
