/*
 * Shows a store's business license name, registration number and image, all taken from intent
 * extras supplied by the caller. Nothing is edited or sent back.
 */
package com.pridatia.dealer.activity.store;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;

public class BusinessLicenseActivity extends BaseActivity {

    @BindView(R.id.tv_registration_no)
    TextView tvRegistrationNo;
    @BindView(R.id.tv_licens_name)
    TextView tvLicensName;
    @BindView(R.id.img_busniess_pic)
    ImageView imgBusniessPic;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_business_license;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("营业执照认证");
        Intent intent = getIntent();
        // Missing extras come back as null; setText then shows empty text.
        String license_name = intent.getStringExtra("license_name");
        String license_num = intent.getStringExtra("license_num");
        String license_url = intent.getStringExtra("license_url");
        tvLicensName.setText(license_name);
        tvRegistrationNo.setText(license_num);
        // The URL is passed as given, without the checkImageUrl step AuthSettingActivity applies.
        showRectangleImageFromNet(license_url,imgBusniessPic);
    }

}
