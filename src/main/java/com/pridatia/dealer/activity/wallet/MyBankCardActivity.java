/*
 * Lists the member's bound bank cards and reloads them each time the screen resumes, so a card
 * added in the binding flow shows up on return. The title-bar right button and the bind button
 * both open ChangeValidationActivity with CHANGE_TYPE 2. When no cards come back, the title, the
 * add button and the list change to the empty state.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.BankCardListAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.BankModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBankCardActivity extends BaseActivity {

    @BindView(R.id.lv_my_bankcard_list)
    ListView lvMyBankcardList;
    @BindView(R.id.ll_no_band)
    LinearLayout llNoBand;
    /**
     * Holds the latest server list; it is cleared and refilled on each load, then handed to the
     * adapter.
     */
    private List<BankModel> bankModels = new ArrayList<>();
    private BankCardListAdapter bankCardListAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setImgRight(R.drawable.add);
        // The adapter starts with no rows; rows arrive through setData only after a non-empty
        // load.
        bankCardListAdapter = new BankCardListAdapter(this,true);
        lvMyBankcardList.setAdapter(bankCardListAdapter);
    }

    @OnClick({R.id.btn_bind_card, R.id.btn_titlebar_right})
    public void OnClick(View view) {
        switch (view.getId()) {
            // This case has no body and falls through, so both ids launch the same binding flow.
            case R.id.btn_titlebar_right:
            case R.id.btn_bind_card://绑定银行卡
                startActivity(new Intent(this, ChangeValidationActivity.class).putExtra(ConstantsUtils.CHANGE_TYPE, 2));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers both the first display and every return from another screen.
        bankList();
    }

    private void bankList() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().bankList(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        List<BankModel> datas = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<BankModel>>() {
                        }.getType());
                        // Clearing before addAll keeps repeated resumes from stacking duplicate
                        // cards.
                        bankModels.clear();
                        bankModels.addAll(datas);
                        if (bankModels.size() > 0) {
                            bankCardListAdapter.setData(bankModels);
                            setTitle("银行卡管理");
                            // INVISIBLE rather than GONE keeps the hidden view's space in the
                            // layout.
                            llNoBand.setVisibility(View.INVISIBLE);
                            setBtnRightVisible(true);
                            lvMyBankcardList.setVisibility(View.VISIBLE);
                        } else {
                            // Empty result: the title switches to the bind prompt and the add
                            // button is hidden, because the bind button in the placeholder covers
                            // that case.
                            setTitle("绑定银行卡");
                            llNoBand.setVisibility(View.VISIBLE);
                            setBtnRightVisible(false);
                            lvMyBankcardList.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Adds nothing to the base handling; the screen keeps whatever state the last
                    // successful load left.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
