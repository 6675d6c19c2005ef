/*
 * Collects a short feedback text and submits it. A counter updates on every edit, and the title
 * bar's right button checks that the text is non-empty and at most 30 characters long. feedSuggest
 * then posts the member id, the text and a fixed type of 2 to the feedBack endpoint, toasts and
 * closes the screen in return200.
 */
package com.pridatia.dealer.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_client_suggest)
    EditText etClientSuggest;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initSomething() {
        setTitle("反馈建议");
        setTitleRight("提交");
        // The activity is its own watcher; only onTextChanged does any work.
        etClientSuggest.addTextChangedListener(this);
    }

    @OnClick(R.id.btn_titlebar_right)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_titlebar_right:
                String clientSuggest = etClientSuggest.getText().toString();
                if (clientSuggest.isEmpty()) {
                    showToast("请输入反馈建议");
                    break;
                } else if (clientSuggest.length() > 30) {
                    showToast("反馈建议最多30个字");
                    break;
                } else
                    feedSuggest();
                break;
        }
    }

    private void feedSuggest() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("content", etClientSuggest.getText().toString());
            j.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable<ResponseBody> observable = RetrofitRequest.getService().feedBack(j.toString());
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String result) {
                        showToast("提交成功");
                        finish();
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Shows the full current length after each change. For example, 12 characters show
        // "12/30". The count is not capped here, so it can pass 30.
        tvHint.setText(charSequence.toString().length() + "/30");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
