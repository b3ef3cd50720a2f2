/*
 * Lists the saved house-purchase plans for side-by-side comparison and opens them for viewing.
 * initView reads the fangan_history JSON from LocalStorage. With no data it shows the empty panel;
 * otherwise it parses a Fangan and feeds its plan list to a grid whose last cell is an add tile.
 * The add tile and the create button both open ShuifeiActivity with fangan set. A plan cell opens
 * GouFangFangAnActivity with the plan as JSON plus its index, and a hasDel result runs initView
 * again to redraw the grid.
 */
package com.bravirel.maifangzhushou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.Fangan;

import java.text.NumberFormat;

public class DuibiActivity extends RongActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duibi_create);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_word);
		title.setText("购房方案对比");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = Util.jump(DuibiActivity.this, ShuifeiActivity.class);
				i.putExtra("fangan", true);
				startActivity(i);
			}
		});
		// An empty stored string is the only test for "no plans". A stored list with zero entries
		// still takes the grid branch and shows just the add tile.
		LocalStorage.LocalStorageData data = LocalStorage.get("fangan_history");
		if (data.data.equals("")) {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			findViewById(R.id.not_empty).setVisibility(View.GONE);
		} else {
			findViewById(R.id.empty).setVisibility(View.GONE);
			findViewById(R.id.not_empty).setVisibility(View.VISIBLE);
			Gson gson = new Gson();
			final Fangan localDataFangan = gson.fromJson(data.data,
					Fangan.class);
			GridView mGridView = (GridView) findViewById(R.id.grid);
			final GridAdapter mAdapter = new GridAdapter(localDataFangan);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The last position is always the add tile, because the adapter counts one
					// more cell than there are plans.
					if (position == mAdapter.getCount() - 1) {
						Intent i = Util.jump(DuibiActivity.this,
								ShuifeiActivity.class);
						i.putExtra("fangan", true);
						startActivity(i);
					} else {
						Fangan.Data itemData = (Fangan.Data) mAdapter.getItem(position);
						Gson gson = new Gson();
						String dataString = gson.toJson(itemData);
						Intent i = Util.jump(DuibiActivity.this,
								GouFangFangAnActivity.class);
						i.putExtra("data", dataString);
						// The index lets the detail screen rename or delete this exact entry.
						// requestCode 0 is not checked in onActivityResult.
						i.putExtra("dataIndex", position);
						startActivityForResult(i, 0);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with hasDel true rebuilds the view. It reruns initView, which re-reads
		// storage and sets a new adapter and listeners.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			boolean hadChange = bundle.getBoolean("hasDel", false);
			if (hadChange) {
				initView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Grid adapter over one parsed Fangan. Cells 0..n-1 are plans and cell n is the add tile.
	 */
	public class GridAdapter extends BaseAdapter {
		Fangan mDataFangan;

		public GridAdapter(Fangan localDataFangan) {
			mDataFangan = localDataFangan;
		}

		@Override
		public int getCount() {
			return mDataFangan.data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// For the add position this returns the first plan; getView never reads an item for
			// that cell.
			return position == mDataFangan.data.size() ? mDataFangan.data
					.get(0) : mDataFangan.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call; convertView is not reused.
			LayoutInflater inflater = LayoutInflater.from(Util.application);
			View layout;
			if (position == mDataFangan.data.size()) {
				layout = inflater.inflate(R.layout.gridview_item_add, null);
			} else {
				Fangan.Data itemData = (Fangan.Data) getItem(position);
				layout = inflater.inflate(R.layout.gridview_item_normal, null);
				((TextView) layout.findViewById(R.id.gd_title))
						.setText(itemData.title);
				((TextView) layout.findViewById(R.id.gd_zongjia))
						.setText(itemData.zongjia);
				((TextView) layout.findViewById(R.id.gd_mianji))
						.setText(itemData.mianji);
				((TextView) layout.findViewById(R.id.gd_shoufu))
						.setText(itemData.shoufu);
				((TextView) layout.findViewById(R.id.gd_daikuan))
						.setText(itemData.daikuan);
				((TextView) layout.findViewById(R.id.gd_shuifei))
						.setText(itemData.shuifei);
				// Total interest is shown in units of 10,000, rounded to a whole number with the
				// default locale's grouping. For example, 1,234,567.0 becomes 123.4567 and is
				// shown as 123.
				NumberFormat nf = NumberFormat.getNumberInstance();
				nf.setMaximumFractionDigits(0);
				((TextView) layout.findViewById(R.id.gd_zonglixi))
						.setText(nf.format(itemData.zonglixiDouble / 10000));
				((TextView) layout.findViewById(R.id.gd_yuegong))
						.setText(itemData.yuegong);

			}
			// Only the cells at positions 0 and 1 make the zhanwei view visible.
			if (position == 0 || position == 1) {
				layout.findViewById(R.id.zhanwei).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.zhanwei).setVisibility(View.GONE);
			}
			return layout;
		}

	}
}
