/*
 * Collects a new home's floor area and total price, checks them, and runs
 * CalculateShuiFei.getXinfangShuifei on them. The result then goes to one of two screens. When the
 * host activity reports that the data comes from a plan, a plan entry goes to DaikuanActivity.
 * Otherwise the tax result goes to ShuiFeiResultActivity. The host activity must implement
 * FangAnInterFace, because onCreateView casts it to that type. Both input fields share the same
 * focus behaviour: they clear on focus, show a "0" hint when left empty, and show or hide the
 * keyboard after a 50 ms delay.
 */
package com.bravirel.maifangzhushou.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.activity.DaikuanActivity;
import com.bravirel.maifangzhushou.activity.ShuiFeiResultActivity;
import com.bravirel.maifangzhushou.common.CalculateShuiFei;
import com.bravirel.maifangzhushou.common.FangAnInterFace;
import com.bravirel.maifangzhushou.common.LocalStorage;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.model.Fangan;
import com.bravirel.maifangzhushou.model.ShuiFeiResult;

import java.util.Timer;
import java.util.TimerTask;

public class Shuifei_Xinfang extends Fragment {
    EditText mianjiEditText;
    EditText zongjiaEditText;
    View layout;

    /* 标注对应原始数据是否来自于方案 */
    Boolean isFromFangAn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.shuifei_xinfang, container, false);

        /** 获取数据来源 方案 or 非方案 */
        isFromFangAn = ((FangAnInterFace) getActivity()).isFromFangAn();
        // The plan flag above is read once each time the view is created, and both the button
        // label and the click destination depend on it.
        mianjiEditText = (EditText) layout.findViewById(R.id.mianji);
        zongjiaEditText = (EditText) layout.findViewById(R.id.zongjia);

        /** 房面积EditText 焦点改变监听 */
        mianjiEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The listener is only registered on an EditText, so the view passed in is always
                // that field and the cast holds.
                EditText editText = (EditText) view;
                // Each focus change makes its own Timer, and the keyboard call runs on that
                // Timer's thread 50 ms later rather than inside this callback.
                Timer timer = new Timer();
                // On focus loss an empty field gets "0" only as a hint, so its text stays empty
                // and the click handler's empty check still rejects it.
                if (!b) { //失去焦点
                    if (editText.getText().toString().equals("")) {
                        editText.setHint("0");
                    } else {
                        editText.setHint("");
                    }
                    // The hint colour is set on both paths, so a field left empty shows the
                    // coloured "0".
                    editText.setHintTextColor(0xff1aadf2);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Util.hideSoftInput(Shuifei_Xinfang.this.getActivity());
                        }
                    }, 50L);
                } else { //获得焦点
                    // Gaining focus wipes the previous entry: touching a field that holds "120"
                    // leaves it empty and ready for new input.
                    editText.setHint("");
                    editText.setText("");
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Util.showInputMethod(Shuifei_Xinfang.this.getActivity());
                        }
                    }, 50L);
                }
            }
        });

        /** 房总价EditText 焦点改变监听 */
        zongjiaEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same behaviour as the area field: a "0" hint when left empty, a cleared field on
                // focus, and the keyboard toggled after 50 ms.
                EditText editText = (EditText) view;
                Timer timer = new Timer();
                if (!b) { //失去焦点
                    if (editText.getText().toString().equals("")) {
                        editText.setHint("0");
                    } else {
                        editText.setHint("");
                    }
                    editText.setHintTextColor(0xff1aadf2);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Util.hideSoftInput(Shuifei_Xinfang.this.getActivity());
                        }
                    }, 50L);
                } else { //获得焦点
                    editText.setHint("");
                    editText.setText("");
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Util.showInputMethod(Shuifei_Xinfang.this.getActivity());
                        }
                    }, 50L);
                }
            }
        });

        /** 若数据来源于方案中改变底部按钮文字为'下一步' */
        if (isFromFangAn) {
            // In plan mode this button leads on to the loan calculator instead of the result
            // screen, and the label says so.
            TextView calcBtn = (TextView) layout.findViewById(R.id.calculate);
            calcBtn.setText("下一步");
        }

        /** 底部按钮onClick监听 */
        layout.findViewById(R.id.calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are read only at click time, so whatever the focus listeners cleared
                // or kept is what gets validated.
                String mianjiString = mianjiEditText.getText().toString();
                String zongjiaString = zongjiaEditText.getText().toString();

                /** 参数合法性验证 */
                if (mianjiString.equals("") || zongjiaString.equals("")) {
                    // Either field being empty stops here, before any parsing.
                    Util.toast("请输入房价及面积");
                    return;
                }

                Double mianji;
                Double zongjia;
                try {
                    // A non-numeric entry such as "12a" or a lone "." throws here and is caught
                    // below with a different message.
                    mianji = Double.parseDouble(mianjiString);
                    zongjia = Double.parseDouble(zongjiaString);
                } catch (NumberFormatException e) {
                    Util.toast("请检查您的输入");
                    return;
                }
                // Only a parsed value of exactly zero is rejected: "0" and "0.0" both reach the
                // else branch.
                if ((mianji != 0) && (zongjia != 0)) {
                    CalculateShuiFei calculateShuiFei = new CalculateShuiFei();
                    // The argument order is total price first, then area.
                    ShuiFeiResult mResult = calculateShuiFei.getXinfangShuifei(zongjia, mianji);

                    Gson gson = new Gson();
                    /**
                     * 若数据来自于方案则跳转到贷款计算器
                     * 非方案情况下跳转到税费结果展示界面
                     */
                    if (isFromFangAn) {
                        Fangan mFangan = new Fangan();
                        // Data is an inner, non-static class, so it has to be created through an
                        // enclosing Fangan instance.
                        Fangan.Data fanganData = mFangan.new Data();

                        /** fangandata实例化 添加数据添加title */
                        fanganData.shuifei = "" + mResult.shuifeiDouble;
                        // The numbers are stored as strings through concatenation; for example, an
                        // area of 90 becomes "90.0".
                        fanganData.mianji = "" + mianji;
                        fanganData.zongjia = "" + zongjia;
                        // Numbers the new plan: if the stored history is empty it stays "方案1".
                        // Otherwise the history is parsed as a Fangan and the title is one past
                        // its count, so two saved plans give "方案3".
                        LocalStorage.LocalStorageData dataString = LocalStorage.get("fangan_history");
                        String title = "方案1";
                        if (!dataString.data.equals("")) {
                            Fangan localFangan = gson.fromJson(dataString.data, Fangan.class);
                            title = "方案" + (localFangan.data.size() + 1);
                        }
                        fanganData.title = title;

                        // Only the single Data entry is serialized, not a Fangan wrapper. It
                        // travels as "fangandata" together with the boolean "fangan" set to true.
                        String data = gson.toJson(fanganData);
                        Intent intent = Util.jump(getActivity(), DaikuanActivity.class);
                        intent.putExtra("fangandata", data);
                        intent.putExtra("fangan", true);
                        startActivity(intent);
                    } else {
                        Intent intent = Util.jump(getActivity(), ShuiFeiResultActivity.class);
                        // The outside-plan path sends the whole ShuiFeiResult as JSON under the
                        // key "data".
                        String data = gson.toJson(mResult);
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                } else {
                    // Reached when either parsed value equals zero.
                    Util.toast("房价及面积不能为0");
                }
            }
        });

        return layout;
    }
}
