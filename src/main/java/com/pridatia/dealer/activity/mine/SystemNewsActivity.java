/*
 * Shows the member's system messages as a paged list with pull-to-refresh and load-more. A refresh
 * resets curPage to 1 and replaces the list; a load-more advances curPage and appends to it. Both
 * go through getMsgList, whose callbacks update the page count and clear the busy flag. isRequest
 * stops a second refresh or load-more from starting while one is running, and isRefresh tells the
 * response handler whether to drop the old items. A detail screen can return a message id, and
 * that item is then marked as read.
 */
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

/**
 * 系统消息
 */
public class SystemNewsActivity extends BaseActivity implements OnLoadMoreListener,
        SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_system_news)
    ListView lvSystemNews;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    private int curPage = 1;
    /**
     * Total page count from the last response; it is 0 until the first response arrives.
     */
    private int pages;
    private boolean isRequest;//请求完成前不能出发加载更多和刷新
    private boolean isRefresh;//是否是刷新
    /**
     * Backing list handed to the adapter through setData; a refresh clears it and a load-more
     * appends to it.
     */
    private List<NewsModel.DataBean> datas;

    private NewsAdapter newsAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_system_news;
    }

    @Override
    protected void initSomething() {
        setTitle("系统消息");
        datas = new ArrayList<>();
        initData();
        initClick();
        getMsgList();

    }

    private void initData() {
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        newsAdapter = new NewsAdapter(this);
        lvSystemNews.setAdapter(newsAdapter);
    }

    /**
     * 获取系统消息列表
     */
    private void getMsgList() {
        JSONObject params = new JSONObject();
        try {
            params.put("member_id", SPUtil.getMemberId());
            params.put("msg_type", 1);
            params.put("member_role", "dealer");
            params.put("terrace", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // curPage is read when the request is built, so callers must set it before calling.
        // Callbacks are delivered on the main thread.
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

                        // Only a refresh drops the old items; a load-more response is added after
                        // them.
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(newsModel.getData());
                        newsAdapter.setData(datas, false);
                        // With a single page, load-more is turned off so the footer does not
                        // appear.
                        mSwipeRefreshHelper.setLoadMoreEnable(pages != 1);

                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more steps curPage back so the next attempt asks for the
                        // same page again. For example, a failed move from page 2 to 3 leaves
                        // curPage at 2.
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

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Clears the busy flag once the stream completes, repeating what return200
                        // already did on success.
                        requestFinished();
                    }
                });
    }

    /**
     * 流程结束
     */
    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);//true,重新启用加载更多功能
        isRequest = false;
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
    }

    @Override
    public void loadMore() {
        // A request is already running, so the load-more indicator is closed without fetching.
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The busy flag is set before the work is posted, so a second trigger in the meantime
            // is refused.
            lvSystemNews.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // Example: with pages 3, a curPage of 3 shows the no-more-data footer and
                    // frees the flag without a request, while a curPage of 2 moves to 3 and
                    // fetches.
                    if (curPage >= pages) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage += 1;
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
            lvSystemNews.post(new Runnable() {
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
        //接收详情界面，改变状态
        if (resultCode == 20 && data != null) {
            // The returned message is marked as read (status 1) and the adapter is refreshed. A
            // matching item returns early, whether or not it was already read, which skips
            // super.onActivityResult; the super call runs only when no item matches or the result
            // code is not 20.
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
                    newsAdapter.setData(datas, false);
                    return;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
