/*
 * Shows the string received in the "num" extra, with a back button that finishes and a link that
 * opens WebViewActivity on a fixed page.
 */
package com.bravirel.maifangzhushou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.Util;

public class NengliResActivity extends RongActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nengli_result);

        String num = getIntent().getStringExtra("num");
        if (num==null || num.equals("")) {
            // finish() does not return from onCreate. The rest of the setup still runs, and the
            // activity closes afterwards.
            finish();
        }
        ((TextView) findViewById(R.id.num)).setText(num);
        this.findViewById(R.id.weblink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Util.jump(NengliResActivity.this,WebViewActivity.class);
                intent.putExtra("url","http://m.housing-helper.example");
                startActivity(intent);
            }
        });

        ((TextView)findViewById(R.id.title_word)).setText("计算结果");
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
