package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.NewsAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.NewsModel;
import com.pridatia.dealer.http.RetrofitRequest;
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

public class OrderNewsActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_order_news)
    ListView lvOrderNews;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    private NewsAdapter newsAdapter;
    private boolean isRequest;
    private int curPage = 1;
    private int pages;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private List<NewsModel.DataBean> datas;
    private boolean isRefresh;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_order_news;
    }

    @Override
    protected void initSomething() {
        datas = new ArrayList<>();
        setTitle("订单消息");
        initData();
        initClick();
        getMsgList();
    }

    private void initData() {
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        newsAdapter = new NewsAdapter(this);
        lvOrderNews.setAdapter(newsAdapter);
    }

    private void initClick() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
    }

    //获取订单消息
    private void getMsgList() {
        JSONObject params = new JSONObject();
        try {
            params.put("member_id", SPUtil.getMemberId());
            params.put("msg_type", 2);
            params.put("member_role", "dealer");
            params.put("terrace", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().getMsgList(curPage, params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        NewsModel newsModel = JSONUtils.parseJSON(data, NewsModel.class);
                        int allTotal = newsModel.getTotal();
                        int per_page = newsModel.getPer_page();
                        pages = NumUtil.getAllPage(allTotal, per_page);
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(newsModel.getData());
                        newsAdapter.setData(datas, true);
                        mSwipeRefreshHelper.setLoadMoreEnable(pages == 1 ? false : true);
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

    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            lvOrderNews.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    if (curPage >= pages) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        getMsgList();
                    }
                }
            });
        }
    }


    @Override
    public void onfresh() {
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            lvOrderNews.post(new Runnable() {
                @Override
                public void run() {
                    curPage = 1;
                    isRefresh = true;
                    getMsgList();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 20 && data != null) {
            int newsId = data.getIntExtra("news_id", -1);
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                NewsModel.DataBean d = datas.get(i);
                if (d.getMember_message_id() == newsId) {
                    if (d.getStatus() == 1) {
                        return;
                    }
                    d.setStatus(1);
                    datas.set(i, d);
                    newsAdapter.setData(datas, true);
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
