package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jauker.widget.BadgeView;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.UnreadNews;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.DateUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsActivity extends BaseActivity {

    @BindView(R.id.tv_system_news)
    TextView tvSystemNews;
    @BindView(R.id.tv_order_news)
    TextView tvOrderNews;
    @BindView(R.id.tv_system_time)
    TextView tvSystemTime;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.ll_system_news_unread)
    LinearLayout llSystemNewsUnread;
    private BadgeView badgeView;
    @BindView(R.id.ll_order_news_unread)
    LinearLayout llOrderNewsUnread;
    private BadgeView badgeView1;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_news;
    }

    @Override
    protected void initSomething() {
        setTitle("消息");
        badgeView = new BadgeView(this);
        badgeView1 = new BadgeView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        newsIndex();
    }

    @OnClick({R.id.ll_system_news, R.id.ll_order_news})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_system_news:
                startActivity(new Intent(this, SystemNewsActivity.class));
                break;
            case R.id.ll_order_news:
                startActivity(new Intent(this, OrderNewsActivity.class));
                break;
        }
    }
    //获取消息总览
    private void newsIndex() {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("member_role", "dealer");
            j.put("terrace", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().getMsgUnreadCount(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        final UnreadNews newsModel = JSONUtils.parseJSON(data,
                                UnreadNews.class);
                        int sysUnreadCount = newsModel.getSys_count();
                        badgeView.setTargetView(llSystemNewsUnread);
                        badgeView.setBadgeCount(sysUnreadCount);
                        badgeView.setTextSize(6);
                        badgeView.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                        if (sysUnreadCount > 0) {
                            tvSystemNews.setText("您有" + sysUnreadCount + "条未读消息");
                            tvSystemTime.setText(DateUtil.sec2Date(newsModel.getSys_time()));
                        } else {
                            tvSystemNews.setText("暂无未读消息");
                            tvSystemTime.setText("");
                        }
                        int orderUnreadCount = newsModel.getOrder_count();
                        badgeView1.setTargetView(llOrderNewsUnread);
                        badgeView1.setBadgeCount(orderUnreadCount);
                        badgeView1.setTextSize(6);
                        badgeView1.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                        if (orderUnreadCount > 0) {
                            tvOrderNews.setText("您有" + orderUnreadCount + "条未读消息");
                            tvOrderTime.setText(DateUtil.sec2Date(newsModel.getOrder_time()));
                        } else {
                            tvOrderNews.setText("暂无未读消息");
                            tvOrderTime.setText("");
                        }
                    }
                });

    }
}
