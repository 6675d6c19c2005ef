package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

public class NickActivity extends BaseActivity {

    @BindView(R.id.et_nick)
    EditText etNick;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_nick;
    }

    @Override
    protected void initSomething() {
        setTitle("昵称");
        setTitleRight("保存");
        String nick = getIntent().getStringExtra("nick");
        etNick.setText(nick);
        etNick.setSelection(nick.length());
    }

    @OnClick(R.id.tv_app)
    public void onClick(View view) {
        String nick = etNick.getText().toString();
        if (nick.length() < 4) {
            showToast("请输入4-20个字");
        } else {
            saveNick(nick);
        }
    }

    private void saveNick(final String nick) {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("field", "nickname");
            j.put("value", nick);
            j.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().memberInfoChange(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("昵称已修改");
                        setResult(111, new Intent().putExtra("nick", nick));
                        finish();
                    }
                });
    }
}
