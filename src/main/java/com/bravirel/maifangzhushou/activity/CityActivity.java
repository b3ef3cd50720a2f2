/*
 * Shows a fixed, letter-grouped list of cities and returns the user's pick to the calling screen.
 * onCreate flattens the nested ary table into one list of rows. Alongside it, it records for each
 * row whether that row starts a letter group, and for each group its first row. The adapter, the
 * scroll listener and the letter-sidebar callback all read these parallel lists. Scrolling keeps a
 * floating letter label in step with the visible group, touching a sidebar letter jumps to that
 * group, and tapping a city stores it in LocalStorage and finishes with a hadChange flag.
 */
package com.bravirel.maifangzhushou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.fragments.CityView;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends RongActivity implements
		CityView.OnTouchingLetterChangedListener {
	/**
	 * Section letters. Index g names group ary[g], so both arrays must keep the same length and
	 * order (20 entries each).
	 */
	private String[] title = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
			"L", "M", "N", "Q", "S", "T", "W", "X", "Y", "Z" };
	/**
	 * Cities grouped by initial letter, one inner array per entry of title. Each city is {id,
	 * name}, and the id is parsed as an int when the rows are built.
	 */
	private String[][][] ary = {
			{ { "122", "鞍山" } },
			{ { "2", "北京" }, { "91", "保定" }, { "111", "包头" }, { "294", "宝鸡" } },
			{ { "14", "常州" }, { "29", "长沙" }, { "26", "成都" }, { "134", "长春" },
					{ "25", "重庆" } },
			{ { "16", "东莞" }, { "24", "大连" } },
			{ { "115", "鄂尔多斯" } },
			{ { "6", "佛山" }, { "31", "福州" } },
			{ { "4", "广州" }, { "261", "贵阳" }, { "193", "赣州" } },
			{ { "15", "惠州" }, { "21", "杭州" }, { "164", "合肥" }, { "143", "哈尔滨" },
					{ "234", "衡阳" }, { "110", "呼和浩特" }, { "259", "海口" } },
			{ { "11", "济南" }, { "156", "嘉兴" }, { "190", "九江" }, { "36", "江门" },
					{ "159", "金华" } }, { { "270", "昆明" } },
			{ { "63", "临沂" }, { "95", "廊坊" }, { "246", "柳州" }, { "200", "洛阳" },
					{ "303", "兰州" } }, { { "73", "绵阳" }, { "168", "马鞍山" } },
			{ { "7", "南京" }, { "17", "南通" }, { "22", "宁波" }, { "245", "南宁" },
					{ "187", "南昌" } }, { { "12", "青岛" }, { "32", "泉州" } },
			{ { "9", "苏州" }, { "23", "沈阳" }, { "1", "上海" }, { "3", "深圳" },
					{ "158", "绍兴" }, { "90", "石家庄" } },
			{ { "5", "天津" }, { "99", "太原" }, { "96", "唐山" }, { "54", "泰州" },
					{ "162", "台州" } },
			{ { "10", "无锡" }, { "19", "潍坊" }, { "28", "温州" }, { "33", "武汉" },
					{ "60", "威海" }, { "331", "乌鲁木齐" }, { "165", "芜湖" } },
			{ { "27", "厦门" }, { "30", "西安" }, { "219", "襄阳" }, { "48", "徐州" },
					{ "233", "湘潭" } },
			{ { "13", "烟台" }, { "52", "扬州" }, { "51", "盐城" }, { "218", "宜昌" } },
			{ { "8", "珠海" }, { "18", "中山" }, { "20", "淄博" }, { "198", "郑州" },
					{ "183", "漳州" }, { "232", "株洲" }, { "53", "镇江" } } };
	private ListView mainList;
	private CityView myView;
	private TextView tv01;
	/**
	 * One row per city, in ary order. A row's index here is its ListView position.
	 */
	private List<cityData> data;
	/**
	 * For each row, the title index if the row opens a letter group, else -1. With the data here
	 * it starts [0, 1, -1, -1, -1, 2, ...].
	 */
	private List<Integer> letterCharList;
	/**
	 * For each group, the row position of its first city, e.g. [0, 1, 5, ...], since A has one
	 * city and B has four.
	 */
	private List<Integer> letterPositionList;

	/**
	 * Position of the last header row seen at the top of the list. It is used to pick the label
	 * when scrolling back up into a group's non-header rows.
	 */
	private int lastFirstVisibleItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		mainList = (ListView) findViewById(R.id.mainlist);
		myView = (CityView) findViewById(R.id.myview);
		tv01 = (TextView) findViewById(R.id.main_tv01);
		TextView titleWord = (TextView) findViewById(R.id.title_word);
		titleWord.setText("城市选择");
		myView.setOnTouchingLetterChangedListener(this);
		data = new ArrayList<cityData>();
		letterCharList = new ArrayList<Integer>();
		letterPositionList = new ArrayList<Integer>();
		// k counts the groups opened so far. The first group's 0 is added here, before the loop,
		// so the i == 0 branch only records its position.
		int k = 0;
		int position = 0;
		letterCharList.add(k);
		for (int i = 0; i < ary.length; i++) {
			for (int j = 0; j < ary[i].length; j++) {
				if (i == 0 && j == 0) {
					letterPositionList.add(position);
					k += 1;
				} else if (j == 0) {
					letterCharList.add(k);
					letterPositionList.add(position);
					k += 1;
				} else {
					letterCharList.add(-1);
				}
				position++;
				data.add(new cityData(ary[i][j][1], Integer
						.parseInt(ary[i][j][0])));
			}
		}
		MyAdapter adapter = new MyAdapter(this, data, letterCharList, title);
		mainList.setAdapter(adapter);
		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A header row at the top shows its own letter. Otherwise the label changes only
				// when the top row is above the last header seen, meaning the previous group is
				// scrolling back into view, so it shows the letter one index earlier. For example,
				// moving up from header C (row 5, index 2) to row 4 shows title[1], "B". Scrolling
				// down through non-header rows leaves the label unchanged.
				if (letterCharList.get(firstVisibleItem) >= 0) {
					tv01.setText(CityActivity.this.title[letterCharList
							.get(firstVisibleItem)]);
					lastFirstVisibleItem = firstVisibleItem;
				} else {
					if (lastFirstVisibleItem > firstVisibleItem) {
						tv01.setText(CityActivity.this.title[letterCharList
								.get(lastFirstVisibleItem) - 1]);
					}
				}
			}
		});
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int cityId = data.get(position).cityId;
				String cityName = data.get(position).cityName;
				Intent i = new Intent();
				// Compares by stored name, not id. Picking the current city leaves storage
				// untouched and reports hadChange false.
				String oldCityString = LocalStorage.get("cityName", "");
				if (oldCityString.equals(cityName)) {
					i.putExtra("hadChange", false);
				} else {
					i.putExtra("hadChange", true);
					// The id is stored as a string.
					LocalStorage.set("cityId", cityId + "");
					LocalStorage.set("cityName", cityName);
				}
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public class MyAdapter extends BaseAdapter {

		private Context context;
		private List<cityData> data;
		private List<Integer> letterCharList;
		private String[] title;
		private LayoutInflater mLayoutInflater;

		public MyAdapter(Context context, List<cityData> data,
				List<Integer> letterCharList, String[] title) {

			this.context = context;
			this.data = data;
			this.letterCharList = letterCharList;
			this.title = title;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The inflater is fetched once, on the first getView call.
			if (mLayoutInflater == null) {
				mLayoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (convertView == null) {

				convertView = mLayoutInflater.inflate(R.layout.city_item, null,
						false);
			}
			TextView tv02 = (TextView) convertView
					.findViewById(R.id.mainlist_item_tv01);
			// Recycled rows may still carry a header from an earlier position, so the label is
			// explicitly hidden on non-header rows.
			if (letterCharList.get(position) >= 0) {
				tv02.setVisibility(View.VISIBLE);
				tv02.setText(title[letterCharList.get(position)]);
			} else {
				tv02.setVisibility(View.GONE);
			}
			tv02.setTextColor(Color.BLACK);
			TextView tv01 = (TextView) convertView
					.findViewById(R.id.mainlist_item_tv02);
			tv01.setText(data.get(position).cityName);
			return convertView;
		}

	}

	/**
	 * s is used as a group index into letterPositionList, so it must lie in 0..19. The list then
	 * jumps to that group's first row.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onTouchingLetterChanged(int s) {
		mainList.setSelection(letterPositionList.get(s));
	}

	/**
	 * One list row: the display name and the numeric city id that is saved on selection.
	 */
	public class cityData {
		public String cityName;
		public Integer cityId;

		public cityData(String cname, Integer cid) {
			cityName = cname;
			cityId = cid;
		}
	}

}
