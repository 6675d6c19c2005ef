/*
 * Shows the member's coupons in three tabs, unused, used and expired, with titles that carry
 * counts returned by getCouponsNum. The pager and tabs are set up only inside the success
 * callback, because the titles array that the adapter's getCount and getPageTitle read is filled
 * there. Until the counts arrive, or if parsing fails, no tabs are shown. Each tab's fragment is
 * created on first request and cached in a field.
 */
package com.pridatia.dealer.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.fragment.coupons.FailureCouponsFragment;
import com.pridatia.dealer.fragment.coupons.UnUseCouponsFragment;
import com.pridatia.dealer.fragment.coupons.UsedCouponsFragment;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 我的优惠券
 */

public class CouponsActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Null until the counts arrive, so the adapter must not be created before then.
     */
    private String[] titles;
    private MyPagerAdapter adapter;
    private UnUseCouponsFragment unUseCouponsFragment;
    private UsedCouponsFragment usedCouponsFragment;
    private FailureCouponsFragment failureCouponsFragment;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("优惠券");
        couponsNum();
    }

    private void couponsNum() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id",SPUtil.getMemberId());
        }catch (JSONException e){
            e.printStackTrace();
        }
        RetrofitRequest.getService().getCouponsNum(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            // For example {"unuse":3,"already_use":1,"already_over":0} gives
                            // "未使用(3)", "已使用(1)", "已失效(0)"; a missing key throws JSONException,
                            // which is caught, and the pager stays empty.
                            titles=new String[]{"未使用("+jsonObject.getInt("unuse")+")","已使用("+jsonObject.getInt("already_use")+")","已失效("+jsonObject.getInt("already_over")+")"};
                            adapter=new MyPagerAdapter(getSupportFragmentManager());
                            pager.setAdapter(adapter);
                            // A limit of 2 keeps all three pages alive whichever tab is selected.
                            pager.setOffscreenPageLimit(2);
                            // The tabs are built from the adapter's getPageTitle, so this call
                            // must come after setAdapter.
                            tabLayout.setupWithViewPager(pager);
                            // MODE_FIXED spreads the three tabs evenly across the width instead of
                            // scrolling.
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The adapter is an inner class so it can read the outer titles array and the cached fragment
     * fields.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 map to a fragment; getCount is always 3 here, so no other
            // position is requested.
            BaseFragment fragment=null;
            switch (position){
                case 0:
                    // Caching in the field keeps one instance per tab if getItem is called again
                    // for the same position.
                    if (unUseCouponsFragment==null){
                        unUseCouponsFragment=new UnUseCouponsFragment();
                    }
                    fragment=unUseCouponsFragment;
                    break;
                case 1:
                    if (usedCouponsFragment==null){
                        usedCouponsFragment=new UsedCouponsFragment();
                    }
                    fragment=usedCouponsFragment;
                    break;
                case 2:
                    if (failureCouponsFragment==null){
                        failureCouponsFragment=new FailureCouponsFragment();
                    }
                    fragment=failureCouponsFragment;
                    break;
            }
            return fragment;
        }
    }
}
