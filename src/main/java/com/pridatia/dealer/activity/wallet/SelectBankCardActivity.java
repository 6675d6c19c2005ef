/*
 * Lists the member's bank cards, marking the one passed in as "fund_account", and sends the chosen
 * card back through EventBus. The list is fetched again on every onResume, so a card added through
 * the title-bar button (ChangeValidationActivity with change type 2) appears on return. Tapping a
 * row copies the card's id, account and bank name into a BankCardEvent, posts it on the default
 * bus and closes this screen.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.BankCardListAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.BankModel;
import com.pridatia.dealer.event.BankCardEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择银行卡
 */

public class SelectBankCardActivity extends BaseActivity {


    @BindView(R.id.lv_select_bankcard_list)
    ListView lvSelectBankcardList;
    /**
     * Null when the starting intent has no "fund_account" extra. It is given to the adapter to
     * mark the current card.
     */
    private String selFundAccount;
    private BankCardListAdapter bankCardListAdapter;
    /**
     * Cleared and refilled on every successful response, then handed to the adapter.
     */
    private List<BankModel> bankModels = new ArrayList<>();

    @Override
    protected int getContentViewID() {
        return R.layout.activity_select_bank_card;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setBtnRightVisible(true);
        setTitle("选择银行卡");
        setImgRight(R.drawable.add);
        selFundAccount = getIntent().getStringExtra("fund_account");
        // The adapter starts with no rows. They arrive only when bankList succeeds.
        bankCardListAdapter = new BankCardListAdapter(this, false);
         bankCardListAdapter.setSelFundAccount(selFundAccount);
        lvSelectBankcardList.setAdapter(bankCardListAdapter);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, rather than once in initSomething, keeps the list current after returning
        // from the add-card screen.
        bankList();
    }

    @OnClick({R.id.btn_titlebar_right})
    public  void onClick(View view){
        switch (view.getId()){
            case R.id.btn_titlebar_right://添加银行卡
                startActivity(new Intent(this, ChangeValidationActivity.class)
                        .putExtra(ConstantsUtils.CHANGE_TYPE, 2));
                break;
            default:
                break;
        }
    }


    /**
     * 银行列表
     */
    private void bankList() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().bankList(jsonObject.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String t) {
                        // The body is parsed as a JSON array of BankModel. Clearing first stops
                        // rows from doubling when onResume fetches again.
                        List<BankModel> datas = JSONUtils.parseJsonArray(t, new TypeToken<ArrayList<BankModel>>() {
                        }.getType());
                        bankModels.clear();
                        bankModels.addAll(datas);
                        bankCardListAdapter.setData(bankModels);
                    }
                });
    }

    @OnItemClick(R.id.lv_select_bankcard_list)
    public void onItemClick(View view, int pos){
        // Reads the tapped card from the adapter's own data by row position.
        BankModel bankModel = (BankModel) bankCardListAdapter.getData().get(pos);
        BankCardEvent bankCardEvent = new BankCardEvent();
        bankCardEvent.setId(bankModel.getId());
        bankCardEvent.setAccount(bankModel.getAccount());
        bankCardEvent.setBank_name(bankModel.getBank_name());
        // The event is posted before finish, so the screen waiting for it gets the card as this
        // one closes.
        EventBus.getDefault().post(bankCardEvent);
        finish();
    }



}
