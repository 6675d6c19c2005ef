package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.SalesProcurement.SalesProcurementDetailActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.NewsDetailModel;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_system_detail_title)
    TextView tvSystemDetailTitle;
    @BindView(R.id.tv_system_detail_time)
    TextView tvSystemDetailTime;
    @BindView(R.id.tv_system_detail_content)
    TextView tvSystemDetailContent;
    @BindView(R.id.btn_detail)
    Button btnDetail;
    private int newsId;
    private boolean isUpdate;
    private boolean isOrdernews;
    private NewsDetailModel newsDetailModel;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initSomething() {
        setTitle("消息详情");
        btnLeft.setOnClickListener(null);
        btnLeft.setOnClickListener(this);
        Intent intent = getIntent();
        newsId = intent.getIntExtra(ConstantsUtils.NEWS_ID, -1);
        isOrdernews = intent.getBooleanExtra(ConstantsUtils.IS_ORDER_NEWS, false);
        //推送
        if (newsId == -1) {
            MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            int msgId = Integer.parseInt(message.getExtra().get("m_id"));
            isOrdernews = Boolean.parseBoolean(message.getExtra().get(ConstantsUtils.IS_ORDER_NEWS));
            getPushMsg(msgId);
        } else {
            getMsgDetailAndUpdateStatus();
        }
    }

    private void getMsgDetailAndUpdateStatus() {
        JSONObject j = new JSONObject();
        try {
            j.put("msg_id", newsId);
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().getMsgInfo(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<NewsDetailModel>>() {
                    @Override
                    public void call(Result<NewsDetailModel> objectResult) {
                        newsDetailModel = objectResult.getData();
                        btnDetail.setVisibility("".equals(newsDetailModel.getUrl()) ? View.GONE : View.VISIBLE);
                        tvSystemDetailTitle.setText(newsDetailModel.getTitle());
                        tvSystemDetailTime.setText(NumUtil.getStrTime2Hours(newsDetailModel.getAdd_time()));
                        tvSystemDetailContent.setText(Html.fromHtml(newsDetailModel.getMessage()));
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Result, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Result result) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("msg_id", newsId);
                            json.put("member_id", SPUtil.getMemberId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return RetrofitRequest.getService().updateMsgStatus(json.toString());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        isUpdate = true;
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            isConsume = true;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    private void back() {
        if (newsId != -1) {
            if (isUpdate) {
                Intent intent = new Intent();
                intent.putExtra("news_id", newsId);
                setResult(20, intent);
            }
        }
        finish();
    }

    @Override
    @OnClick({R.id.btn_detail, R.id.btn_titlebar_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_detail:
                if (isOrdernews) {
                    startActivity(new Intent(this, SalesProcurementDetailActivity.class)
                            .putExtra(ConstantsUtils.ORDER_DETAIL_ID, newsDetailModel.getAction_id()));
                } else {
                    startActivity(new Intent(this, WebSysDetailActivity.class)
                            .putExtra("url", newsDetailModel.getUrl()));
                }
                break;
            case R.id.btn_titlebar_left:
                back();
                break;
        }
    }

    //通过m_id获取推送消息 不用更新消息状态
    private void getPushMsg(int m_id) {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_role", "dealer");
            j.put("member_id", SPUtil.getMemberId());
            j.put("terrace", "android");
            j.put("m_id", m_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().getPushMsg(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        NewsDetailModel parseJSON = newsDetailModel = JSONUtils.parseJSON(data, NewsDetailModel.class);
                        btnDetail.setVisibility("".equals(parseJSON.getUrl()) ? View.GONE : View.VISIBLE);
                        tvSystemDetailTitle.setText(parseJSON.getTitle());
                        tvSystemDetailTime.setText(NumUtil.getStrTime2Hours(parseJSON.getAdd_time()));
                        tvSystemDetailContent.setText(Html.fromHtml(parseJSON.getMessage()));
                    }
                });
    }

}
