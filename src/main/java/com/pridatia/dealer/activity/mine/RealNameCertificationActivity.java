package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.utils.ReplaceStarUtil;

public class RealNameCertificationActivity extends BaseActivity {
    @BindView(R.id.tv_appliy)
    TextView tvAppliy;
    @BindView(R.id.tv_idcard)
    TextView tvIdcard;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_real_name_certification;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("实名认证信息");
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String idCard = intent.getStringExtra("id_card");
        tvAppliy.setText("*"+name.substring(1,name.length()));
        tvIdcard.setText(ReplaceStarUtil.replaceIdentifyNumber(idCard));
    }
}
