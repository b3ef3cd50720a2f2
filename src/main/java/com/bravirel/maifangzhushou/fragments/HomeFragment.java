/*
 * Builds the home screen: four buttons that each open a tool activity, a list of five guide topics
 * under a header, and a top banner showing loan-rate figures. The banner data is read from the
 * "productRec" entry in LocalStorage while it is under seven days old. Otherwise it is fetched
 * with Volley, and the fetched JSON replaces that cached entry. Every view lookup goes through the
 * static homeFragmentView, so onCreateView must assign it before the list or banner methods run. A
 * city change reloads the banner and skips the cache.
 */
package com.bravirel.maifangzhushou.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.activity.DaikuanActivity;
import com.bravirel.maifangzhushou.activity.DuibiActivity;
import com.bravirel.maifangzhushou.activity.IndexActivity;
import com.bravirel.maifangzhushou.activity.NengliActivity;
import com.bravirel.maifangzhushou.activity.NewsActivity;
import com.bravirel.maifangzhushou.activity.ShuifeiActivity;
import com.bravirel.maifangzhushou.activity.WebViewActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.ProductRec;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements IndexActivity.OnCityChangeListener {

	/**
	 * Static, so it holds the view from the most recent onCreateView across all instances, and
	 * late network callbacks write into that view.
	 */
	private static View	homeFragmentView;

	static HomeFragment newInstance(int num) {
		HomeFragment f = new HomeFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		homeFragmentView = inflater.inflate(R.layout.activity_home_listview, container, false);
		// Both init calls look up views through homeFragmentView, so they must come after the
		// inflate above.
		initListView();
		initTopBanner(true);
		// 设置四个按钮
		homeFragmentView.findViewById(R.id.jisuanqi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(Util.jump(getActivity(), DaikuanActivity.class));
			}
		});
		homeFragmentView.findViewById(R.id.shuifei).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(Util.jump(getActivity(), ShuifeiActivity.class));

			}
		});
		homeFragmentView.findViewById(R.id.goufangnengli).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(Util.jump(getActivity(), NengliActivity.class));
			}
		});
		homeFragmentView.findViewById(R.id.duibi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(Util.jump(getActivity(), DuibiActivity.class));
			}
		});

		return homeFragmentView;
	}

	/***
	 * 初始化ListView,注意position 0 是header
	 */
	private void initListView() {
		ListView listView = (ListView) homeFragmentView.findViewById(R.id.list);

		// The array order decides the "position" extra sent to NewsActivity. Tapping "看房选房" gives
		// list position 2, which is sent as 1.
		Info[] mlistInfos = { new Info(R.drawable.icon_1, "买房流程"), new Info(R.drawable.icon_2, "看房选房"), new Info(R.drawable.icon_3, "买房税费"),
				new Info(R.drawable.icon_4, "贷款办理"), new Info(R.drawable.icon_5, "房产交割") };

		ListViewAdapter listViewAdapter = new ListViewAdapter(mlistInfos);

		// 头部
		View headerView = LayoutInflater.from(Util.application).inflate(R.layout.home_header__view, null);
		// The header is added before setAdapter because older ListView versions refuse a header
		// once an adapter is set. Passing false makes the header not selectable.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The header takes position 0, so the topic rows start at 1, and subtracting 1
				// maps a row back to its index in mlistInfos.
				if (position != 0) {
					Intent intent = new Intent();
					intent.putExtra("position", position - 1);
					intent.setClass(Util.application, NewsActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	/***
	 * 初始化顶部banner
	 */
	private void initTopBanner(Boolean needCache) {
		String monthString = "" + Util.date.getMonth();
		String dayString = "" + Util.date.getDay();
		TextView monthTextView = (TextView) homeFragmentView.findViewById(R.id.month);
		TextView dayTextView = (TextView) homeFragmentView.findViewById(R.id.day);
		monthTextView.setText(monthString);
		dayTextView.setText(dayString);
		LocalStorage.LocalStorageData data = LocalStorage.get("productRec");

		// An empty stored time means nothing is cached. When needCache is false the cache is
		// ignored. Otherwise the stored time is parsed as epoch milliseconds.
		if (data.time.equals("") || !needCache) {
			data.data = "";
		} else {
			long timelimit = System.currentTimeMillis() - Long.parseLong(data.time);
			// 7 days in milliseconds is 604,800,000, which fits in int before it is widened to
			// long. For example, data stored one hour ago gives 3,600,000, which is under the
			// limit, so the cache is used.
			long limit = 7 * 24 * 3600 * 1000;
			if (timelimit > limit) {
				data.data = "";
			}
		}
		// An empty data string at this point means there was no cache, the caller forced a reload,
		// or the cache had expired.
		if (data.data.equals("")) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			// The city id defaults to "2" when none is stored. The web link below uses the same
			// default.
			String cityIdString = LocalStorage.get("cityId", "2");
			mHashMap.put("city_id", cityIdString);
			String URL = Util.getUrl(mHashMap, "/mfb/productRec");

			// A new queue is created on each fetch. Its callbacks stop it again.
			final RequestQueue mRequestQueue = Volley.newRequestQueue(Util.application);

			JsonObjectRequest req = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// The queue serves this one request, so its threads end once it is answered.
					mRequestQueue.stop();
					try {
						// 先记录缓存
						LocalStorage.set("productRec", response.toString());
						String jsonString = response.toString();
						initTopBanner(jsonString);
						VolleyLog.v("Response:%n %s", response.toString(4));
					} catch (JSONException e) {
						e.printStackTrace();
						Util.toast("数据解析错误");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mRequestQueue.stop();
					Util.toast("请检查您的网络");
					VolleyLog.e("Error: ", error.getMessage());
				}
			});
			// 缓存 7天

			mRequestQueue.add(req);
		} else {
			// A fresh cached string is rendered directly, with no request.
			initTopBanner(data.data);
		}
	}

	/****
	 * 解析json 并设置相应数据
	 * 
	 * @param jsonString
	 */
	private void initTopBanner(String jsonString) {
		// The String overload maps the JSON onto ProductRec with Gson. The bank name is taken from
		// the first p_list entry, so that list must hold at least one item.
		Gson gson = new Gson();
		ProductRec productRec = gson.fromJson(jsonString, ProductRec.class);
		String bankNames = productRec.data.fangdai.p_list.get(0).bank_name + "等" + productRec.data.fangdai.minRateNum + "家银行可提供贷款利率:";
		String bString = "根据安居贷贷款搜索平台最新数据，" + Util.date.getMonth() + "月" + Util.date.getDay() + "日更新";

		TextView word1TextView = (TextView) homeFragmentView.findViewById(R.id.word1);
		word1TextView.setText(bankNames);
		TextView word2TextView = (TextView) homeFragmentView.findViewById(R.id.word2);
		word2TextView.setText(bString);
		TextView baifenTextView = (TextView) homeFragmentView.findViewById(R.id.baifen);
		baifenTextView.setText(productRec.data.fangdai.minRateScore);
		baifenTextView.setAnimation(AnimationUtils.loadAnimation(Util.application, R.anim.texview_anim));
		TextView zhekouTextView = (TextView) homeFragmentView.findViewById(R.id.zhekou);
		zhekouTextView.setText(productRec.data.fangdai.minRateValue);

		// The listener is set again on every render and replaces the one before it. Because the
		// city id is read at click time, the link uses the city current at that moment.
		homeFragmentView.findViewById(R.id.home_top_goto_webview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				String cityIdString = LocalStorage.get("cityId", "2");
				String Url = "http://m.loanfinder.example/search?application_type=4&city_id=" + cityIdString;
				intent.putExtra("url", Url);
				intent.putExtra("title", "利率查询");
				intent.setClass(Util.application, WebViewActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each getView call inflates a new row and ignores convertView. getItem returns null, so
	 * callers must work from the position.
	 */
	public class ListViewAdapter extends BaseAdapter {
		Info[]	infos;

		public ListViewAdapter(Info[] mlistInfos) {
			infos = mlistInfos;
		}

		@Override
		public int getCount() {
			return infos.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Info miInfo = infos[position];
			View layout = LayoutInflater.from(Util.application).inflate(R.layout.home_listview_item, null);
			ImageView mImageView = (ImageView) layout.findViewById(R.id.icon);
			TextView list_word = (TextView) layout.findViewById(R.id.list_word);
			mImageView.setImageResource(miInfo.iconId);
			list_word.setText(miInfo.wordString);
			return layout;
		}
	}

	/**
	 * Holds an icon drawable id and a caption for one list row.
	 */
	public class Info {
		int		iconId;
		String	wordString;

		public Info(int iconId, String wordString) {
			this.iconId = iconId;
			this.wordString = wordString;
		}
	}

	/**
	 * Passes false so the banner skips the cache and fetches data for the new city, and that fetch
	 * overwrites the single shared "productRec" cache entry.
	 */
	@Override
	public void onCityChange() {
		// 重设顶部bar 并且不缓存
		initTopBanner(false);
	}
}
