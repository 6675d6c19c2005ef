/*
 * Shows the app's version name and an about screen whose site name and two URLs come from the
 * server's about request. initSomething fills in the version and starts getData. The response
 * writes the site name into tvNetweb and stores siteUrl and protocolUrl. The two clickable rows
 * later pass those URLs to WebSiteActivity or UserRuleActivity under
 * ConstantsUtils.ABOUT_DATA_URL.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AboutIndex;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.AppVersonUtils;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_netweb)
    TextView tvNetweb;
    @BindView(R.id.tv_ver)
    TextView tvVer;

    /**
     * Both URLs stay null until the about response arrives, so a row tapped before then does
     * nothing.
     */
    private String protocolUrl;
    private String siteUrl;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_about;
    }

    @Override
    protected void initSomething() {
        setTitle("关于");
        tvVer.setText(AppVersonUtils.getVersionName(this));
        getData();
    }


    /**
     * 获取基本信息（关于页面的信息）
     */
    private void getData() {
        // The request body carries read_type 2 and type 2 and is sent as its string form; on a
        // JSONException the stack trace is printed and the request still goes out.
        JSONObject map = new JSONObject();

        try {
            map.put("read_type", 2);
            map.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The loading dialog is shown before subscribing; the network call runs on the io
        // scheduler and the callback on the main thread, where the views are touched.
        showLoadingDialog();
        RetrofitRequest.getService()
                .about(map.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {
                        // The parsed model feeds both the visible site name and the two URLs that
                        // the click handler reads.
                        AboutIndex aboutIndex = JSONUtils.parseJSON(data.toString(), AboutIndex.class);
                        tvNetweb.setText(aboutIndex.getSite_name());
                        protocolUrl = aboutIndex.getHtml_url();
                        siteUrl = aboutIndex.getSite_url();
                    }

                });


    }


    @OnClick({R.id.ll_netweb, R.id.ll_user_rule})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_netweb:
                // A null or empty URL means no screen is started for this row.
                if (siteUrl != null && !"".equals(siteUrl)) {
                    Intent intent = new Intent(this, WebSiteActivity.class);
                    intent.putExtra(ConstantsUtils.ABOUT_DATA_URL, siteUrl);
                    startActivity(intent);
                }
                break;
            case R.id.ll_user_rule:
                if (protocolUrl != null && !"".equals(protocolUrl)) {
                    Intent ruleIntent = new Intent(this, UserRuleActivity.class);
                    ruleIntent.putExtra(ConstantsUtils.ABOUT_DATA_URL, protocolUrl);
                    startActivity(ruleIntent);
                }
                break;
            default:
                break;
        }
    }
}
