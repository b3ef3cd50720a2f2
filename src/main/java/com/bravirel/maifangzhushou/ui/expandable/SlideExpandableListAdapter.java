/*
 * Finds the toggle and the expandable part by id inside each row, so every row layout from the
 * wrapped adapter must contain both ids.
 */
package com.bravirel.maifangzhushou.ui.expandable;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Finds a row's toggle view and expandable part by their ids.
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {
	private final int toggleButtonId;
	private final int expandableViewId;

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		super(wrapped);
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public View getExpandToggleButton(View parent) {
		// findViewById searches only the row's own subtree, so the id has to be unique only within
		// a row.
		return parent.findViewById(toggleButtonId);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(expandableViewId);
	}
}
