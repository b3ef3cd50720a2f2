/*
 * Shows one guide section picked by the "position" extra, which indexes the parallel tables
 * pageData, iconImg, iconName and urlList. A header of up to four icon slots routes each tap
 * either to ExpandActivity or to WebViewActivity. Below it, an article list for the section's type
 * id is shown from a cached copy when one exists and is then refreshed by a Volley request. Only
 * an answer with status 0 is displayed and stored back under the same URL key.
 */
package com.bravirel.maifangzhushou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.News;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends RongActivity {


    /**
     * Each row holds a title and the typeid sent to the server. The row index is the "position"
     * extra, so only values 0 to 4 are valid.
     */
    String[][] pageData = {{"买房流程", "161"}, {"看房选房", "162"}, {"买房税费", "163"}, {"贷款办理", "164"}, {"房产交割", "165"}};
    /**
     * Row r, entry i of iconImg, iconName and urlList all describe icon slot i of section r, so
     * the lengths of matching rows must agree. For example, row 1 has three entries in each table.
     */
    Integer[][] iconImg = {{R.drawable.selector_xbsm_1, R.drawable.selector_xbsm_2}, {R.drawable.selector_xbsm_3, R.drawable.selector_xbsm_4, R.drawable.selector_xbsm_5}, {R.drawable.selector_xbsm_7, R.drawable.selector_xbsm_8, R.drawable.selector_xbsm_9}, {R.drawable.selector_xbsm_10, R.drawable.selector_xbsm_11}, {R.drawable.selector_xbsm_13, R.drawable.selector_xbsm_14}};
    String[][] iconName = {{"买房流程说明", "限购限贷"}, {"新房VS二手房", "选房手册", "中介挑选"}, {"税费总览", "新房税费表", "二手房税费表"}, {"商贷办理流程", "公积金贷款流程"}, {"二手房", "新房"}};
    /**
     * Each entry is either a web address opened in WebViewActivity or one of the keys "mflc",
     * "ershou" or "xinfang", which the icon click handler routes to ExpandActivity.
     */
    String[][] urlList = {
            {"mflc", "http://m.housing-helper.example/maifangbao/xianfangxiangou"},

            {"http://m.housing-helper.example/maifangbao/xinjiuduibi", "http://m.housing-helper.example/maifangbao/tiaoxuanfangchan", "http://m.housing-helper.example/maifangbao/tiaoxuanzhongjie"},
            {"http://m.housing-helper.example/maifangbao/maifangshuifei", "http://m.housing-helper.example/maifangbao/newshuifei", "http://m.housing-helper.example/maifangbao/ershoushuifei"},

            {"http://m.housing-helper.example/maifangbao/shangdaibanli", "http://m.housing-helper.example/maifangbao/gongjijin"},

            {"ershou", "xinfang"}

    };

    /**
     * Each row names one header slot as container, icon and label. No section row may hold more
     * than four icons. Slots past a row's length are never made visible here.
     */
    Integer[][] idList = {
            {R.id.r1, R.id.icon1, R.id.text1},
            {R.id.r2, R.id.icon2, R.id.text2},
            {R.id.r3, R.id.icon3, R.id.text3},
            {R.id.r4, R.id.icon4, R.id.text4}
    };

    ListView mListView;
    ProgressDialog mProgressDialog = null;
    ListViewAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // A missing extra falls back to section 0.
        final int positon = getIntent().getIntExtra("position", 0);
        String titleString = pageData[positon][0];
        String typeId = pageData[positon][1];
        ((TextView) findViewById(R.id.title_word)).setText(titleString);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mListView = (ListView) findViewById(R.id.list);
        // set header view
        View headerView = LayoutInflater.from(Util.application).inflate(R.layout.news_header_view, null);
        // The header is added before any adapter is set. On older Android releases, calling
        // addHeaderView after setAdapter was not allowed.
        mListView.addHeaderView(headerView);


        int iconLen = iconImg[positon].length;
        for (int i = 0; i < iconLen; i++) {
            RelativeLayout mRelativeLayout = (RelativeLayout) headerView.findViewById(idList[i][0]);
            ImageView iconImageView = (ImageView) headerView.findViewById(idList[i][1]);
            TextView mTextView = (TextView) headerView.findViewById(idList[i][2]);
            mRelativeLayout.setVisibility(View.VISIBLE);

            mTextView.setText(iconName[positon][i]);
            iconImageView.setImageResource(iconImg[positon][i]);
            // The anonymous listener needs a final copy of the loop index to know which slot it
            // belongs to.
            final int tmpI = i;
            iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = urlList[positon][tmpI];
                    Intent intent = new Intent();

                    // "mflc" opens ExpandActivity with no page extra, "ershou" passes page 1 and
                    // "xinfang" passes page 2. Any other value is treated as a web address.
                    if (url.equals("mflc")) {

                        intent.setClass(NewsActivity.this, ExpandActivity.class);
                        startActivity(intent);

                    } else  if (url.equals("ershou")) {
                        intent.setClass(NewsActivity.this, ExpandActivity.class);
                        intent.putExtra("page",1);
                        startActivity(intent);
                    } else if (url.equals("xinfang")) {
                        intent.setClass(NewsActivity.this, ExpandActivity.class);
                        intent.putExtra("page",2);
                        startActivity(intent);
                    }

                    else {
                        intent.putExtra("url", url);
                        intent.putExtra("title", iconName[positon][tmpI]);
                        intent.setClass(NewsActivity.this, WebViewActivity.class);
                        startActivity(intent);

                    }
                }
            });

        }

        getListViewData(typeId);

    }

    /**
     * Builds the request URL from typeid and a page size of 100 and uses that URL as the cache
     * key. The cached copy is shown at once if present; otherwise a progress dialog stands in
     * until the network answer arrives. A request is sent in both cases.
     */
    private void getListViewData(String typeId) {
        final Gson gson = new Gson();


        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("typeid", typeId);
        mHashMap.put("pagesize", "100");
        final String URL = Util.getUrl(mHashMap, "/mfb/news");


        LocalStorage.LocalStorageData localStorageData = LocalStorage.get(URL);
        // Empty data means nothing is cached for this URL, so the list stays unset until a
        // successful answer.
        if (!localStorageData.data.equals("")) {
            initListView(gson.fromJson(localStorageData.data, News.class));
        } else {
            mProgressDialog = Util.createProgressDialog(this, "加载中");
        }


        // A separate queue is created for each call, and both callbacks stop it.
        final RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());


        JsonObjectRequest req = new JsonObjectRequest(URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The queue serves this one request, so its threads end once it is answered.
                mRequestQueue.stop();
                try {

                    String jsonString = response.toString();
                    News dataNews = gson.fromJson(jsonString, News.class);

                    // Only a status 0 answer is cached and shown; otherwise whatever is already
                    // cached and shown stays.
                    if (dataNews.status == 0) {
                        LocalStorage.set(URL, jsonString);
                        initListView(dataNews);
                    }
                    // mProgressDialog is null when the cached copy was shown, so there is only
                    // something to dismiss on the first load.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // toString(4) indents the JSON by four spaces and is the call that declares
                    // JSONException, which the catch below answers with a toast.
                    VolleyLog.v("Response:%n %s", response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.toast("数据解析错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure any list already filled from the cache stays as it is.
                mRequestQueue.stop();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        mRequestQueue.add(req);
    }


    private void initListView(News data) {
        // Each call builds a fresh adapter, replacing the one set from the cache once the network
        // answer arrives.
        adapter = new ListViewAdapter(data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, which has no article behind it.
                if (position != 0) {
                    News.Data data = (News.Data) (adapter.getItem(position));
                    Intent intent = new Intent();
                    intent.putExtra("url", data.url);
                    intent.putExtra("title", "百科详情");
                    intent.setClass(NewsActivity.this, WebViewActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    public class ListViewAdapter extends BaseAdapter {

        News data;

        public ListViewAdapter(News mlistInfos) {
            data = mlistInfos;
        }

        @Override
        public int getCount() {
            // Counts articles only. ListView adds the header on top of this number.
            return this.data.data.size();
        }

        // list positions include the header view, hence the offset
        @Override
        public Object getItem(int position) {
            return this.data.data.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ListView's header wrapper passes an index that already excludes the header, so it is
            // used directly, unlike the list position in getItem. A new row view is inflated each
            // time and convertView is not reused.
            News.Data viewData = this.data.data.get(position);

            View layout = LayoutInflater.from(Util.application).inflate(
                    R.layout.news_activity_listview_item, null);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title);
            TextView descTextView = (TextView) layout
                    .findViewById(R.id.desc);

            titleTextView.setText(viewData.title);
            descTextView.setText(viewData.desc);

            return layout;

        }
    }


}
