/*
 * Shows a search screen without the base title bar and with the soft keyboard open on entry;
 * tapping the cancel area closes it.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.view.View;
import android.view.WindowManager;

import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;

public class SearchCategoryActivity extends BaseActivity {

    @Override
    protected int getContentViewID() {
        return R.layout.activity_search_category;
    }

    @Override
    protected void initSomething() {
        initData();
    }

    private void initData() {
        setTitleBarViewVisible(false);
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @OnClick({R.id.ll_cancle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cancle:
                finish();
                break;
        }
    }
}
