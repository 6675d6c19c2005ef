/*
 * Sign-in screen: shows the consecutive sign-in days and the point balance, lists past sign-ins
 * with pull-to-refresh and paged load-more, and lets the member sign in. getIndex loads the
 * summary and then calls signListRequest for the page in curPage. A successful sign-in shows a
 * dialog whose confirm resets paging and reruns getIndex, so the list is replaced. isRequest keeps
 * a refresh and a load-more from overlapping, isRefresh decides whether a response replaces or
 * extends signList, and allPage from the last response bounds load-more. A shop entry appears only
 * when the summary reports a duiba block with status 1.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.SignListAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.SignIndexModel;
import com.pridatia.dealer.bean.SignListModel;
import com.pridatia.dealer.bean.SignModel;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BeanActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {
    @BindView(R.id.tv_sign_day)
    TextView tvSignDay;
    @BindView(R.id.tv_bean_num)
    TextView tvBeanNum;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;
    @BindView(R.id.lv_sign_list)
    ListView lvSignList;
    @BindView(R.id.btn_sign_bean)
    Button btnSignBean;
    @BindView(R.id.tv_no_content)
    TextView tvNoContent;
    @BindView(R.id.btn_bean_shop)
    LinearLayout btnBeanShop;

    /**
     * One-based page number sent with the next list request; loadMore increments it before
     * requesting, and the failure handlers step it back.
     */
    private int curPage = 1;
    private List<SignListModel.DataBean> signList = new ArrayList<>();
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SignListAdapter signListAdapter;
    /**
     * Set when a refresh or load-more is accepted, and cleared in requestFinished or when
     * load-more finds no pages left.
     */
    private boolean isRequest;
    private DialogUtils dialogUtils;
    /**
     * Starts from the IS_SIGN intent extra and becomes true only when the sign-in dialog is
     * confirmed.
     */
    private boolean isSign;
    /**
     * False means a response is appended to signList and true means it replaces it; the initial
     * load runs with false onto an empty list.
     */
    private boolean isRefresh;
    /**
     * Zero until the first list response, so a load-more before then ends at once with the
     * no-more-data footer, since curPage 1 is at least 0.
     */
    private int allPage;
    private String shopUrl;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_bean;
    }

    @Override
    protected void initSomething() {

        setTitle("签到");
        lvSrytSwipe.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(lvSrytSwipe);
        mSwipeRefreshHelper.setLoadMoreEnable(true);    //设置上拉加载更多可用性
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
        signListAdapter = new SignListAdapter(this);
        lvSignList.setAdapter(signListAdapter);

        Intent intent = getIntent();
        isSign = intent.getBooleanExtra(ConstantsUtils.IS_SIGN, false);
        // A member who has already signed in gets the signed style up front, and tapping the
        // button then only shows the already-signed dialog.
        if (isSign) {
            btnSignBean.setText("已签到");
            btnSignBean.setTextColor(Color.parseColor("#333333"));
            btnSignBean.setBackgroundResource(R.drawable.already_signed);
        }
        getIndex();
    }

    private void getIndex() {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService()
                .indexRegistration(j.toString())
                .subscribeOn(Schedulers.io())   //在io线程中获取请求数据
                .observeOn(AndroidSchedulers.mainThread())  //主线程处理数据
                .subscribe(new BaseActivity.MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {
                        SignIndexModel signIndexModel = JSONUtils.parseJSON(data, SignIndexModel.class);
                        tvSignDay.setText("已连续签到" + signIndexModel.getDays() + "天");
                        tvBeanNum.setText(signIndexModel.getPoint() + "");
                        // The list request is chained after the summary succeeds, so a failed
                        // summary leaves the list unloaded.
                        signListRequest();


                        SignIndexModel.DuibaBean duiba = signIndexModel.getDuiba();
                        // The shop entry is only ever made visible here, never hidden, and shopUrl
                        // is set only when status is 1.
                        if (duiba != null && duiba.getStatus() == 1) {
                            btnBeanShop.setVisibility(View.VISIBLE);
                            shopUrl = duiba.getUrl();
                        }
                    }

                });
    }

    private void signListRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("member_id", SPUtil.getMemberId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoadingDialog();
        RetrofitRequest.getService()
                .getSignInList(curPage, params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseActivity.MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        SignListModel signListModel = JSONUtils.parseJSON(data, SignListModel.class);
                        int total = signListModel.getTotal();
                        int per_page = signListModel.getPer_page();
                        // Example: with allPage 3, the page-3 response disables load-more because
                        // curPage equals allPage, while pages 1 and 2 leave it enabled.
                        allPage = NumUtil.getAllPage(total, per_page);
                        // Only a refresh clears the list, so load-more pages are appended after
                        // the ones already shown.
                        if (isRefresh) {
                            signList.clear();
                        }

                        signList.addAll(signListModel.getData());
                        if (signList.size() > 0) {
                            tvNoContent.setVisibility(View.GONE);
                            lvSignList.setVisibility(View.VISIBLE);
                            signListAdapter.setData(signList);
                            mSwipeRefreshHelper.setLoadMoreEnable(!(curPage == allPage));
                        } else {
                            tvNoContent.setVisibility(View.VISIBLE);
                            lvSignList.setVisibility(View.GONE);
                        }
                        // requestFinished also runs again from onCompleted; it only ends the
                        // spinners and clears isRequest, so the second call changes nothing more.
                        requestFinished();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more undoes the increment made in loadMore. For example,
                        // if page 3 fails after page 2, curPage goes back to 2 and the next
                        // load-more asks for page 3 again.
                        if (!isRefresh && curPage > 1) {
                            curPage--;
                        }
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        super.returnNot200(msg, code);
                        if (!isRefresh && curPage > 1) {
                            curPage--;
                        }
                    }
                });
    }

    @OnClick({R.id.ll_what_bean, R.id.btn_sign_bean, R.id.btn_bean_shop})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_what_bean:

                startActivity(new Intent(this, WhatMooBeanActivity.class));
                break;
            case R.id.btn_sign_bean:
                // isSign switches only after the reward dialog is confirmed, so until then another
                // tap sends a new sign-in request.
                if (isSign) {
                    personalAlreadySignDialog();
                } else {
                    signRequest();
                }
                break;
            case R.id.btn_bean_shop:
                //判断url是否为空
                if (shopUrl != null && !shopUrl.isEmpty()) {
                    startActivity(new Intent(this, BeanShopActivity.class).putExtra("url", shopUrl));
                }

                break;
            default:
                break;
        }
    }


    /**
     * Shows the sign-in dialog with the three values from the sign-in response. Confirming marks
     * the member as signed, restyles the button, resets to page 1 in refresh mode and reloads the
     * summary and list. Cancelling changes nothing.
     */
    public void personalSignDialog(int day, int point, int continuePoint) {
        dialogUtils = new DialogUtils();
        dialogUtils.SignInDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String content) {
                isSign = true;
                if (isSign) {
                    btnSignBean.setText("已签到");
                    btnSignBean.setTextColor(Color.parseColor("#333333"));
                    btnSignBean.setBackgroundResource(R.drawable.already_signed);
                }
                curPage = 1;
                isRefresh = true;
                getIndex();
            }

            @Override
            public void onCancel() {
            }
        }, day, point, continuePoint);
    }

    /**
     * Shows the already-signed dialog; both of its callbacks do nothing.
     */
    public void personalAlreadySignDialog() {
        dialogUtils = new DialogUtils();
        dialogUtils.AlReadySignInDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String content) {

            }

            @Override
            public void onCancel() {

            }
        });
    }


    //结束刷新和加载更多
    private void requestFinished() {
        // Both spinners are ended whichever gesture started the request, and isRequest is cleared
        // so the next refresh or load-more is accepted.
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }


    @Override
    public void onfresh() {
        // A refresh during a running request only dismisses its own spinner.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
            return;
        }
        isRequest = true;

        // The page reset and the request are posted to the list's message queue rather than run
        // inside the swipe callback.
        lvSignList.post(new Runnable() {
            @Override
            public void run() {
                curPage = 1;
                isRefresh = true;
                signListRequest();
            }
        });
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
            return;
        }
        isRequest = true;

        lvSignList.post(new Runnable() {
            @Override
            public void run() {
                isRefresh = false;

                // Example: allPage 3 and curPage 3 give the no-more-data footer and no request.
                // With curPage 2, it becomes 3 and page 3 is requested with isRefresh false, so it
                // is appended.
                if (curPage >= allPage) { //判断是否还有更多数据
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    mSwipeRefreshHelper.setNoMoreData();   //下面出现（没有更多数据）
                    isRequest = false;
                    return;
                } else {
                    curPage++;
                }
                signListRequest();
            }
        });
    }

    private void signRequest() {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        showLoadingDialog();
        RetrofitRequest.getService()
                .registration(j.toString())
                .subscribeOn(Schedulers.io())   //在io线程中获取请求数据
                .observeOn(AndroidSchedulers.mainThread())  //主线程处理数据
                .subscribe(new BaseActivity.MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {
                        SignModel signModel = JSONUtils.parseJSON(data, SignModel.class);


                        // Only the dialog is shown here; isSign and the button change when the
                        // dialog is confirmed.
                        personalSignDialog(signModel.getDays(), signModel.getNum(), signModel.getTomorrow_num());
                    }
                });
    }


}
