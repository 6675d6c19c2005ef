/*
 * Creates a new spec name under the category passed in as "cate_id". Save rejects an empty field;
 * otherwise it sends the name with the shop id and category to the spec-save endpoint. On success
 * it closes and posts AddSpecEvent, which SelectFormatActivity handles by clearing its search and
 * reloading its specs.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.event.AddSpecEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.EdittextUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WidgetFormatActivity extends BaseActivity {

    @BindView(R.id.et_format)
    EditText etFormat;
    /**
     * 0 when the extra is missing; sent as cate_id along with the new name.
     */
    private int cateId;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_widget_format;
    }

    @Override
    protected void initSomething() {
        setTitle("添加规格");
        cateId = getIntent().getIntExtra("cate_id", 0);
        EdittextUtil.NoSpecialChar(etFormat);

    }

    @OnClick(R.id.btn_save)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String spec = etFormat.getText().toString();
                // Only an empty string is refused; text made only of spaces passes this check.
                if (spec.isEmpty()) {
                    showToast("请输入规格名称");
                    return;
                }
                specSave(spec);
                break;
        }
    }

    private void specSave(String spec) {
        JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_type", 2);
            params.put("cate_id", cateId);
            params.put("name", spec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().specSave(params.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("规格添加成功");
                        // Posted after finish(), which only schedules the close, so the post still
                        // runs and SelectFormatActivity receives it on the main thread.
                        finish();
                        EventBus.getDefault().post(new AddSpecEvent());
                    }
                });
    }
}
