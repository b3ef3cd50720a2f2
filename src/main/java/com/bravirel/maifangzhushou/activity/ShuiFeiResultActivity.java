/*
 * Turns the JSON string from the "data" extra into a ShuiFeiResult with Gson and copies six of its
 * fields into matching text views. The back button finishes the activity, and the link opens
 * WebViewActivity on a fixed explanatory page.
 */
package com.bravirel.maifangzhushou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.ShuiFeiResult;

public class ShuiFeiResultActivity extends RongActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuifei_result);

        String data = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        // The extra must be JSON whose keys match ShuiFeiResult's fields. The values read below
        // are total, qishui, yingye, geren, zengzhi and zonghe.
        ShuiFeiResult mResult = gson.fromJson(data, ShuiFeiResult.class);

        ((TextView) findViewById(R.id.title_word)).setText("计算结果");

        TextView totalTextView = (TextView) findViewById(R.id.total);
        TextView qishuiTextView = (TextView) findViewById(R.id.qishui);
        TextView yingyeshuiTextView = (TextView) findViewById(R.id.yingyeshui);
        TextView gerensuodeshuiTextView = (TextView) findViewById(R.id.gerensuodeshui);
        TextView zengzhishuiTextView = (TextView) findViewById(R.id.zengzhishui);
        TextView zongheTextView = (TextView) findViewById(R.id.zonghe);


        // Each field goes straight to setText, so whatever text the JSON held is shown
        // unformatted.
        totalTextView.setText(mResult.total);
        qishuiTextView.setText(mResult.qishui);
        yingyeshuiTextView.setText(mResult.yingye);
        gerensuodeshuiTextView.setText(mResult.geren);
        zengzhishuiTextView.setText(mResult.zengzhi);
        zongheTextView.setText(mResult.zonghe);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.weblink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.jump returns an intent aimed at WebViewActivity. The url and title extras
                // are added before it is started.
                Intent intent = Util.jump(ShuiFeiResultActivity.this,WebViewActivity.class);
                intent.putExtra("url","http://m.housing-helper.example/maifangbao/maifangshuifei");
                intent.putExtra("title","税费详细说明");
                startActivity(intent);
            }
        });

    }
}
