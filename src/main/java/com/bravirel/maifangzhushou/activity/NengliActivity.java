/*
 * Collects three whole-number amounts, a term value and a choice between two radio buttons, then
 * opens the result screen with the figure computed from them. Pressing calculate first runs
 * checkData, and only if it passes does getNum parse the fields and call either shouTao or ertao
 * on NengLiCalculate. The result is passed to NengliResActivity as the "num" extra. The term comes
 * from the daikuanTime field, which keeps its default until showDialog's shared click listener
 * replaces it with the number cut from the tapped option's label.
 */
package com.bravirel.maifangzhushou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.NengLiCalculate;
import com.bravirel.maifangzhushou.common.Util;

public class NengliActivity extends RongActivity {


    EditText shoufuEditText;
    EditText yuegongEditText;
    EditText gongjijinEditText;
    TextView qixianTextView;
    Dialog mDialog;
    /**
     * Holds 120 until an option is picked in the dialog. It is then overwritten with the number
     * parsed from that option's label and passed as the last argument to both calculations.
     */
    Integer daikuanTime = 120;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nengli_jisuan);
        ((TextView)findViewById(R.id.title_word)).setText("购房能力计算器");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // The button is checked before the listener below is attached, so this first selection
        // does not run the recolouring and the layout's own colours apply.
        mRadioGroup.check(R.id.radio_shoutao);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                // Both buttons are reset to dark grey (51, 51, 51) and then the newly checked one
                // is set to white. Adding a third button to the group would need its own reset
                // line here.
                RadioButton mButton = (RadioButton) group.findViewById(id);
                ((RadioButton) findViewById(R.id.radio_shoutao)).setTextColor(Color.argb(255, 51, 51, 51));
                ((RadioButton) findViewById(R.id.radio_ertao)).setTextColor(Color.argb(255, 51, 51, 51));
                mButton.setTextColor(Color.WHITE);
            }
        });




        qixianTextView = (TextView) findViewById(R.id.qixian);
        shoufuEditText = (EditText) findViewById(R.id.shoufu);
        yuegongEditText = (EditText) findViewById(R.id.yuegong);
        gongjijinEditText = (EditText) findViewById(R.id.gongjijin);

        // One listener is shared by all three fields. Gaining focus wipes any typed value, and
        // losing focus shows a blue "0" hint. That hint is not text, so a field left this way
        // still counts as empty in checkData.
        View.OnFocusChangeListener mChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint("0");
                    editText.setHintTextColor(Color.argb(255, 26, 173, 242));
                } else {
                    editText.setText("");
                }
            }
        };

        shoufuEditText.setOnFocusChangeListener(mChangeListener);
        yuegongEditText.setOnFocusChangeListener(mChangeListener);
        gongjijinEditText.setOnFocusChangeListener(mChangeListener);

        // The row and the term text view inside it both open the same dialog, so a tap on either
        // one works.
        findViewById(R.id.qixian_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();

            }
        });
        findViewById(R.id.qixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        findViewById(R.id.calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built before validation but is started only when checkData passes.
                // On failure it is dropped and a toast is shown.
                Intent intent = Util.jump(NengliActivity.this, NengliResActivity.class);

                if (!checkData()) {
                    Util.toast("请检查您的输入");
                } else {
                    // checkData only rejects empty fields. getNum still requires each field to
                    // hold text that Integer.parseInt accepts as an int.
                    String num = getNum();
                    intent.putExtra("num", num);
                    startActivity(intent);

                }
            }
        });

    }


    /**
     * Parses the three fields in a fixed order and passes them, with daikuanTime, to shouTao when
     * the radio_shoutao button is checked and to ertao otherwise. The calculator's string result
     * is returned unchanged.
     */
    private String getNum() {
        RadioButton shoutaoButton = (RadioButton) findViewById(R.id.radio_shoutao);
        NengLiCalculate mCalculate = new NengLiCalculate();
        Integer shoufu = Integer.parseInt(shoufuEditText.getText().toString());
        Integer yuegong = Integer.parseInt(yuegongEditText.getText().toString());
        Integer gongjijin = Integer.parseInt(gongjijinEditText.getText().toString());

        String num;
        if (shoutaoButton.isChecked()) {
            num = mCalculate.shouTao(shoufu, yuegong, gongjijin, daikuanTime);
        } else {
            num = mCalculate.ertao(shoufu, yuegong, gongjijin, daikuanTime);
        }
        return num;
    }

    private boolean checkData() {

        // Only the exact empty string is rejected, so a field holding spaces passes this check.
        if (shoufuEditText.getText().toString().equals("")
                || yuegongEditText.getText().toString().equals("")
                || gongjijinEditText.getText().toString().equals("")) {
            return false;
        } else {
            return true;
        }


    }


    private void showDialog() {
        // A new dialog is built on every call and stored in mDialog so the click listener can
        // dismiss the one currently shown.
        mDialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.daikuan_dialog, null);

        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five options share this listener, so each option's label must follow the
                // same layout and be at least seven characters long for the substring below. The
                // full label, not the parsed number, is what the screen displays.
                String mString = ((TextView) view).getText().toString();
                // the loan term in months sits at characters 4..7 of the option label
                daikuanTime = Integer.parseInt(mString.substring(4, 7));
                qixianTextView.setText(mString);
                mDialog.dismiss();
            }
        };
        layout.findViewById(R.id.qixian10).setOnClickListener(mClickListener);
        layout.findViewById(R.id.qixian15).setOnClickListener(mClickListener);
        layout.findViewById(R.id.qixian20).setOnClickListener(mClickListener);
        layout.findViewById(R.id.qixian25).setOnClickListener(mClickListener);
        layout.findViewById(R.id.qixian30).setOnClickListener(mClickListener);
        mDialog.setContentView(layout);
        mDialog.show();

    }




}
