/*
 * Edits a store's name. The field is prefilled from the store_name extra, and the title bar save
 * button checks that the name is not empty before posting it. The request sends member_id, fields
 * "dealer_name" and values set to the new name to storeIndexChange. On success, the activity
 * returns result code 111 with the name in the "name" extra and finishes.
 */
package com.pridatia.dealer.activity.store;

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

/**
 * Description: 修改店铺名称
 */

public class StoreNameActivity extends BaseActivity {
    @BindView(R.id.et_store_name)
    EditText etStoreName;
    @Override
    protected int getContentViewID() {
        return R.layout.activity_store_name;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setBtnRightVisible(true);
        setTitle("店铺名称");
        setTitleRight("保存");
        String name = getIntent().getStringExtra("store_name");
        etStoreName.setText(name);
        // Puts the cursor after the prefilled text so typing continues at the end.
        etStoreName.setSelection(etStoreName.getText().length());
    }

    @OnClick({R.id.btn_titlebar_right})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.btn_titlebar_right:
                final String name = etStoreName.getText().toString();
                // Only an empty string is rejected, so a name made only of spaces is still saved.
                if (name.isEmpty()){
                    showToast("店铺名称不能为空");
                }else {
                    saveName(name);
                }
                break;
        }
    }


    private void saveName(final String name){
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("fields", "dealer_name");
            // The server receives the changed field's name and its new value as separate keys.
            j.put("values", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().storeIndexChange(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("店铺名称已修改");
                        // The caller must check result code 111 and read the "name" extra to show
                        // the new name.
                        setResult(111,new Intent().putExtra("name",name));
                        finish();
                    }
                });
    }
}
