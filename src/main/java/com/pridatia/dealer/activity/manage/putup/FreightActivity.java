/*
 * Edits a freight amount and returns it to the caller. initSomething prefills the field from the
 * "price" extra and then registers this class as text watcher, so afterTextChanged trims input to
 * a money format. onClick hides the keyboard and then either returns the text with result 111 or
 * closes with no result. The title bar's left button is routed to onClick as well.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.utils.Money;

public class FreightActivity extends BaseActivity implements TextWatcher,View.OnClickListener{

    @BindView(R.id.et_freight)
    EditText etFreight;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_freight;
    }

    @Override
    protected void initSomething() {
        setTitle("运费设置");
        btnLeft.setOnClickListener(null);
        btnLeft.setOnClickListener(this);
        String price=getIntent().getStringExtra("price");
        if (!TextUtils.isEmpty(price)){
           // Drops the last character of the incoming string; the rest must parse as a number.
           String p=price.substring(0,price.length()-1);
           // A zero amount leaves the field blank instead of showing 0.
           if (Double.parseDouble(p)==0){
               etFreight.setText("");
           }else {
               etFreight.setText(p);
               etFreight.setSelection(p.length());
           }
        }
        // The watcher is added after prefilling, so the initial text is not trimmed by
        // afterTextChanged.
        etFreight.addTextChangedListener(this);
        Money.setPricePoint(etFreight);
    }

    @OnClick({R.id.btn_titlebar_left,R.id.btn_save_freight})
    @Override
    public void onClick(View v) {
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         // Runs before the switch, so the keyboard closes for both buttons, including when the
         // input is empty.
         imm.hideSoftInputFromWindow(etFreight.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (v.getId()){
            case R.id.btn_save_freight:
                String str = etFreight.getText().toString();
                if (str.isEmpty()) {
                    showToast("请输入运费");
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("price",str);
                setResult(111,intent);
                finish();
                break;
            case R.id.btn_titlebar_left:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each pass removes at most one character, and that deletion runs the watcher again. For
        // "12.345" the dot is at 2 with three digits after it, so delete(5,6) leaves "12.34".
        // "123456789" has no dot, so it loses index 8 and becomes "12345678".
        String temp = s.toString();
        if (temp.startsWith(".")) { // 判断第一个输入数字是否为小数点，若是则删除小数点
            s.delete(0, 1);
        } else if (temp.contains(".")) { // 判断输入金额是否包含小数
            int posDot = temp.indexOf("."); // 找到小数点的下标
            if (temp.length() - posDot - 1 > 2) s.delete(posDot + 3, posDot + 4); // 判断小数点后是否已经存在两位数，若存在，则删除第三位数
        } else if (temp.length() > 8) s.delete(8, 9);//规定整数部分最多八位
    }
}
