/*
 * Edits the member's contact phone. The current number arrives as the phone extra and the
 * title-bar save action validates it. A successful memberInfoChange returns the new number with
 * result code 112 and closes the screen.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.CheckUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyTelActivity extends BaseActivity {
    @BindView(R.id.et_contact_tel)
    EditText etContactTel;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_my_tel;
    }

    @Override
    protected void initSomething() {
        setTitle("联系电话");
        setTitleRight("保存");
        // The phone extra must be present, since its length is used to put the cursor at the end.
        String phone = getIntent().getStringExtra("phone");
        etContactTel.setText(phone);
        etContactTel.setSelection(phone.length());
    }

    @OnClick(R.id.tv_title_right)
    public void onClick(View view) {
        String phone = etContactTel.getText().toString();
        // checkPhoneInput returns a message, and an empty one means the input passed. Any other
        // message is shown and nothing is sent.
        if (!CheckUtil.checkPhoneInput(phone).isEmpty())
            showToast(CheckUtil.checkPhoneInput(phone));
        else savePhone(phone);
    }

    private void savePhone(final String phone) {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("field", "phone");
            j.put("value", phone);
            j.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().memberInfoChange(j.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                showToast("电话已修改");
                // 112 matches the request code MineInfoActivity uses; it checks both codes before
                // reading the phone extra.
                setResult(112, new Intent().putExtra("phone", phone));
                finish();
            }
        });
    }
}
