/*
 * Creates a new goods group or renames an existing one, depending on whether a GoodsClassify
 * arrived in the "goods_classify" intent extra. initSomething reads that extra into goodsClassify
 * and sets up the screen. A button click checks the name and passes it to saveClassify, which
 * posts it to the server. goodsClassify is the single switch between the two modes for the titles,
 * the request's class_id and the success toast.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.event.RefreshClassifyEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.EdittextUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreatGroupActivity extends BaseActivity {

    @BindView(R.id.et_group_name)
    EditText etGroupName;
    @BindView(R.id.btn_create_group)
    Button btnCreateGroup;
    private GoodsClassify goodsClassify;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_creat_group;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        // Null when the screen is opened without the extra, which puts it in create mode; a
        // non-null value means edit mode.
        goodsClassify= (GoodsClassify) getIntent().getSerializableExtra("goods_classify");
        setTitle(goodsClassify==null?"新建分组":"编辑分组");
        btnCreateGroup.setText(goodsClassify==null?"新建分组":"保存");
        if (goodsClassify!=null){
            etGroupName.setText(goodsClassify.getClass_name());
            // Puts the cursor after the prefilled name so that typing appends to it.
            etGroupName.setSelection(goodsClassify.getClass_name().length());
        }
        EdittextUtil.NoSpecialChar(etGroupName);
    }

    @OnClick(R.id.btn_create_group)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_group:
                String name = etGroupName.getText().toString();
                // Only an empty string is rejected; a name of spaces only is sent as it is.
                if (name.isEmpty()) {
                    showToast("请输入分组名");
                    return;
                }
                saveClassify(name);
                break;
            default:
                break;
        }
    }

    private void saveClassify(String name) {
        JSONObject json = new JSONObject();
        try {
            // A class_id of 0 asks the server for a new group; in edit mode the existing id is
            // sent so the same endpoint updates that group.
            json.put("class_id", goodsClassify!=null?goodsClassify.getClass_id():0);
            json.put("shop_id", SPUtil.getDealerId());
            json.put("member_type", 2);
            json.put("parent_id", 0);
            json.put("class_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().saveClassify(json.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                showToast(goodsClassify==null?"新增分组成功":"分组修改成功");
                // Sets result code 1234 before closing. RefreshClassifyEvent is then posted so any
                // registered subscriber can reload its group list.
                setResult(1234);
                finish();
                EventBus.getDefault().post(new RefreshClassifyEvent());
            }
        });
    }
}
