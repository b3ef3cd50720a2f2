/*
 * Keeps the open state of rows in a set of positions, apart from the views, because ListView
 * reuses row views for other positions. Each getView call asks the wrapped adapter for the row and
 * sets its expandable part from the set. It then reinstalls a click handler that flips the set
 * entry and the visibility and notifies the listener.
 */
package com.bravirel.maifangzhushou.ui.expandable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a ListAdapter so that each row has a part that a toggle view opens and closes. Every row
 * starts closed.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

	public interface OnItemExpandCollapseListener {
		void onExpand(View itemView, int position);

		void onCollapse(View itemView, int position);
	}

	private final ListAdapter wrapped;
	/**
	 * Holds positions rather than views: a recycled view may still show the open state of its
	 * previous row, so getView resets it on every call.
	 */
	private final Set<Integer> openPositions = new HashSet<Integer>();
	private OnItemExpandCollapseListener expandCollapseListener;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	/** The view in the row that opens and closes it. */
	public abstract View getExpandToggleButton(View parent);

	/** The part of the row that opens and closes. */
	public abstract View getExpandableView(View parent);

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		expandCollapseListener = listener;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemView = wrapped.getView(position, convertView, parent);
		final View expandable = getExpandableView(itemView);
		expandable.setVisibility(openPositions.contains(position) ? View.VISIBLE : View.GONE);
		getExpandToggleButton(itemView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns true only if the position was open, so one call both tests the
				// state and closes the row.
				if (openPositions.remove(position)) {
					expandable.setVisibility(View.GONE);
					// The listener is optional and is told only after the visibility has changed.
					if (expandCollapseListener != null) {
						expandCollapseListener.onCollapse(itemView, position);
					}
				} else {
					openPositions.add(position);
					expandable.setVisibility(View.VISIBLE);
					if (expandCollapseListener != null) {
						expandCollapseListener.onExpand(itemView, position);
					}
				}
			}
		});
		return itemView;
	}
}
