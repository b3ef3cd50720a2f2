/*
 * Shows a paged news list (typeid 160 from /mfb/news) in a pull-to-refresh list; tapping an item
 * opens its url in WebViewActivity. On first load, JSON cached under "zixunfirst" is shown at once
 * and page 1 is then refreshed from the network. Without a cache, the list waits for the network
 * response. Once data exists, init attaches the adapter and pull listeners. loadMoreOrRefresh
 * replaces data on pull-down and appends to it on pull-up. Each request creates its own Volley
 * queue and stops it in whichever callback runs.
 */
package com.bravirel.maifangzhushou.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.activity.WebViewActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GlFragment extends Fragment{
	PullToRefreshListView mPullToRefreshListView;
	static GlFragment newInstance(int num) {
        GlFragment f = new GlFragment();
        return f;
    }
	
	/**
	 * Screen width in pixels; getView uses it to choose how much of each summary to show.
	 */
	int deviceWidth;
	/**
	 * Pages are counted from 1. Pull-down resets to 1, and pull-up increments before requesting. A
	 * failed pull-up takes the increment back, so the next one asks for the same page.
	 */
	Integer  pageNum = 1;
	/**
	 * The adapter reads data.data directly, so data must be non-null before init installs the
	 * adapter.
	 */
	private News  data;      //首页的list数据
	private SampleListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_zixun, container, false);
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        getFirstData();
        deviceWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return v;
    }
    
    private void getFirstData(){
    	LocalStorage.LocalStorageData localData = LocalStorage.get("zixunfirst"); 
		// Whether anything is stored under "zixunfirst" decides between a network-only first load
		// and showing the cache first.
		if (localData.data.equals("")){
			HashMap<String,String> mHashMap = new HashMap<String,String>();
			mHashMap.put("typeid", "160");
			String URL = Util.getUrl(mHashMap, "/mfb/news");

            final RequestQueue mRequestQueue = Volley.newRequestQueue(Util.application);
            JsonObjectRequest req = new JsonObjectRequest(URL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        	// The queue serves this one request, so its threads end once it is
                        	// answered.
                        	mRequestQueue.stop();
                        	String jsonString;
                            try {
                            	jsonString = response.toString();
                            	// The raw response is stored before parsing, so the next first
                            	// load can show it without waiting for the network.
                            	LocalStorage.set("zixunfirst", jsonString); 
                        		Gson gson = new Gson();
                        		News news = gson.fromJson(jsonString, News.class);
                        		data = news;
                            	// init runs only after data is assigned, because the adapter it
                            	// installs reads data.data.
                            	init();
                                // toString(4) is the call here that declares JSONException; by the
                                // time it runs, the list is already shown.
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
                        	// An empty list that a pull-down refreshes, so the user can retry.
                        	data = new News();
                        	data.data = new ArrayList<News.Data>();
                        	init();
                        	Util.toast("请检查您的网络");
                            VolleyLog.e("Error: ", error.getMessage());
                        }
                    });
            mRequestQueue.add(req);
		}else{
			Gson gson = new Gson();
			// The cached page is shown first, and loadMoreOrRefresh(true) then replaces it with a
			// fresh page 1 (pageNum is still 1).
			data =  gson.fromJson(localData.data, News.class);
	    	init();
	    	loadMoreOrRefresh(true);
		}
    }
    /**
     * 初始化，获取完第一次数据后调用
     */
	protected void init() {
		// BOTH enables pull-down for a refresh and pull-up for the next page.
		mPullToRefreshListView
				.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new SampleListAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				loadMoreOrRefresh(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum++;
				loadMoreOrRefresh(false);
			}

		});
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Positions reported by the list include its header row, so position 1 maps to
				// item 0.
				News.Data itemData = (News.Data) mAdapter.getItem(position - 1);
				if (itemData != null) {
					String url = itemData.url;
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("title", "资讯详情");
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * refresh true replaces the list with the response and updates the cache; false appends the
	 * response's items to the current list.
	 */
	private void loadMoreOrRefresh(Boolean refresh){
		HashMap<String,String> mHashMap = new HashMap<String,String>();
		mHashMap.put("typeid", "160");
		mHashMap.put("page", pageNum+"");
		String URL = Util.getUrl(mHashMap, "/mfb/news");
        final RequestQueue mRequestQueue = Volley.newRequestQueue(Util.application);
        JsonObjectRequest req = new JsonObjectRequest(URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	mRequestQueue.stop();
                    	String jsonString;
                        try {
                        	jsonString = response.toString();
                    		Gson gson = new Gson();
                    		News news = gson.fromJson(jsonString, News.class);
                    		if (refresh){
                    			data = news;
                    			LocalStorage.set("zixunfirst", jsonString); 
                    		}else{
                    			int len = news.data.size();
                    			// An empty page shows a notice; pageNum keeps its increment, so
                    			// the next pull-up asks for the page after it.
                    			if (len == 0) Util.toast("已无更多数据");
                    			for (int i = 0;i < len;i++){
                    				data.data.add(news.data.get(i));
                    			}
                    		}
                    		// The adapter shares the same data object, so notifying it redraws the
                    		// list, and onRefreshComplete ends the pull indicator.
                    		mAdapter.notifyDataSetChanged();
                    		 mPullToRefreshListView.onRefreshComplete();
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
                        // Takes back the increment made by onPullUpToRefresh; a failed pull-down
                        // leaves pageNum at 1.
                        if (!refresh) {
                            pageNum--;
                        }
                        mPullToRefreshListView.onRefreshComplete();
                        VolleyLog.e("Error: ", error.getMessage());
                    }
                });
        mRequestQueue.add(req);
	}
	/**
	 * Reads items straight from the fragment's data field, so replacing or appending to data.data
	 * is reflected after notifyDataSetChanged.
	 */
	private class SampleListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data.data.size();
		}

		@Override
		public Object getItem(int index) {
			return data.data.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			if (view == null){
				LayoutInflater mInflater = (LayoutInflater) Util.application
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.zixun_listview_item, null);
			}
			TextView titleTextView = (TextView) view.findViewById(R.id.title);
			TextView contentTextView = (TextView) view.findViewById(R.id.content);
			TextView timeTextView = (TextView) view.findViewById(R.id.time);
			// The summary keeps 35 characters, or 42 when the width is over 480. "..." is always
			// added, so a 50-character summary on a 720-wide screen shows 42 characters plus
			// "...", and a 20-character one shows all of it plus "...".
			int formatLen = 35;
			if (deviceWidth > 480) formatLen += 7;
			titleTextView.setText(data.data.get(index).title);
			String desc = data.data.get(index).desc;
			contentTextView.setText(desc.substring(0, Math.min(formatLen, desc.length())) + "...");
			long time = data.data.get(index).create_time;
			// create_time is multiplied by 1000, treating it as seconds; the result is shown as
			// month and day in the default time zone.
			Date date = new Date(time * 1000);
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
			String timeString = format.format(date);
			timeTextView.setText(timeString);
			return view;
		}
		
	}
}
