/*
 * Shows the store certification status passed in CHECK_STATUS by making one of four panels
 * visible, and offers to re-apply or go on to subscribe. The activity stays registered on EventBus
 * while alive and closes on any RefreashAdapterEvent.
 */
package com.pridatia.dealer.activity.settle;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.utils.ConstantsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 门店认证提示
 * */
public class StoreSettleHintActivity extends BaseActivity {


    @BindView(R.id.ll_checking)
    LinearLayout llChecking;
    @BindView(R.id.ll_apply_again)
    LinearLayout llApplyAgain;
    @BindView(R.id.ll_apply_pass)
    LinearLayout llApplyPass;
    @BindView(R.id.tv_again)
    TextView tvAgain;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_store_colse)
    LinearLayout llStoreColse;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_store_settle_hint;
    }

    @Override
    protected void initSomething() {
        // Registered here and unregistered in onDestroy, so the bus does not keep a destroyed
        // activity.
        EventBus.getDefault().register(this);
        setTitle("店铺认证");
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing. That value matches no branch, so every panel
        // keeps its layout visibility.
        final int  checkStatus = intent.getIntExtra(ConstantsUtils.CHECK_STATUS, -1);
        String msg = intent.getStringExtra(ConstantsUtils.FAIL_MSG);
        // Statuses 1 and 2 both show the checking panel. Status 2 also replaces the panel's text.
        if(checkStatus == 1 || checkStatus ==2){
            llChecking.setVisibility(View.VISIBLE);
            if(checkStatus == 2) {
                tvContent.setText("您已成功通过代理商审核，星途工作人员会在1-3个工作日内完成审核，" +
                        "请耐心等待。届时审核结果将以短信形式通知您，请及时查看手机短信。");
            }
        }
        else if(checkStatus == 3 || checkStatus == 5){
            // Statuses 3 and 5 show the re-apply panel with the failure message as its text.
            llApplyAgain.setVisibility(View.VISIBLE);
            tvAgain.setText(msg);
        }
        else if(checkStatus == 6){
            // Status 6 shows the closed panel, with the reason put after a fixed prefix.
            llStoreColse.setVisibility(View.VISIBLE);
            tvClose.setText("店铺已关闭，关闭原因：" + msg);
        }
        else if(checkStatus == 4){
            // Status 4 shows the pass panel, whose button leads to SubscriptionServiceActivity.
            llApplyPass.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For status 6 the back button opens LoginActivity before closing. Every other
                // status just closes.
                if(checkStatus == 6){
                    startActivity(new Intent(StoreSettleHintActivity.this, LoginActivity.class));
                    finish();
                }
                else {
                    finish();
                }

            }
        });
    }
    /**
     * Any RefreashAdapterEvent closes this screen, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(RefreashAdapterEvent refreashAdapterEvent) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btn_commit_apply_again, R.id.btn_commit_apply})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_commit_apply_again:
                // Opens StoreSettleTwoActivity with REAUTHEN set to true.
                startActivity(new Intent(this, StoreSettleTwoActivity.class)
                        .putExtra(ConstantsUtils.REAUTHEN, true));
                break;
            case R.id.btn_commit_apply:
                startActivity(new Intent(this, SubscriptionServiceActivity.class));
                break;

        }
    }
}
