/*
 * Shows the member's promotion earnings. Setup shows the title bar with a right-hand button, then
 * sends one request keyed by the stored member id and type 2. The success handler fills the
 * earnings amount, a rule title and an HTML rule body into the three bound text views. Tapping the
 * right-hand title button opens SpreadDetailActivity.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.PromoteEarningModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 说明: 推广收益
 */

public class SpreadIncomeActivity extends BaseActivity {

    /**
     * Receives the promote_money string from the member part of the response, shown as the server
     * sent it.
     */
    @BindView(R.id.tv_spread_income)
    TextView tvSpreadIncome;
    @BindView(R.id.tv_spread_rule_title)
    TextView tvSpreadRuleTitle;
    @BindView(R.id.tv_spread_rule)
    TextView tvSpreadRule;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_spread_income;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setBtnRightVisible(true);
        setTitle("推广收益");
        setTitleRight("推广明细");
        promoteEarning();
    }

    @OnClick({R.id.btn_titlebar_right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_titlebar_right:
                startActivity(new Intent(this,SpreadDetailActivity.class));
                break;
        }
    }

    /**
     * Builds the JSON body, runs promotionEarnings on a new thread and observes on the main
     * thread, so return200 may touch views. A JSONException while building is only printed, and
     * the request still goes out with whatever fields were already put.
     */
    private void promoteEarning() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("type",2 );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitRequest.getService().promotionEarnings(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // Reads member and article from the parsed model without null checks. The
                        // article content goes through Html.fromHtml, so its tags become styled
                        // text instead of showing literally.
                        PromoteEarningModel p = JSONUtils.parseJSON(data, PromoteEarningModel.class);
                        tvSpreadIncome.setText(p.getMember().getPromote_money());
                        tvSpreadRuleTitle.setText(p.getArticle().getName());
                        tvSpreadRule.setText(Html.fromHtml(p.getArticle().getContent()));
                    }
                });
    }


}
