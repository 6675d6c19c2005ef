/*
 * Edits the member's personal signature. The current text arrives as the "sign" intent extra, a
 * live counter shows its length against 30, and the save button in the title bar sends the new
 * text to the server. On success the screen returns the text to its caller with result code 113
 * and closes.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个性签名
 */
public class SignatureActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_sign)
    EditText etSign;
    @BindView(R.id.tv_num)
    TextView tvNum;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initSomething() {
        setTitle("个性签名");
        setTitleRight("保存");
        etSign.addTextChangedListener(this);
        String sign = getIntent().getStringExtra("sign");
        etSign.setText(sign);
        // The caller must supply a non-null "sign" extra. Its length puts the cursor at the end
        // and seeds the counter; for example, "hello" shows 5/30.
        etSign.setSelection(sign.length());
        tvNum.setText(sign.length() + "/30");

        etSign.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //拦截回车键
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Consuming the Enter key keeps the signature on one line, while other editor
                    // actions fall through to default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.tv_title_right)
    public void onClick(View view) {
        String sign = etSign.getText().toString();
        // An empty field is rejected here, and no request is sent.
        if (sign.isEmpty()) {
            showToast("签名不能为空");
        } else {
            saveSign(sign);
        }

    }


    /**
     * 保存签名
     */
    private void saveSign(final String sign) {
        JSONObject params = new JSONObject();
        try {
            // The request names signature as the field to change and carries the new text as its
            // value.
            params.put("member_id", SPUtil.getMemberId());
            params.put("field", "signature");
            params.put("value", sign);
            params.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().memberInfoChange(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("签名已修改");
                        // Result code 113 with the sign extra lets the opening screen show the
                        // saved text without reloading it.
                        setResult(113, new Intent().putExtra("sign", sign));
                        finish();


                    }
                });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs after each edit, so the counter always matches the field's current length.
        String text = s.toString();
        tvNum.setText(text.length() + "/30");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
