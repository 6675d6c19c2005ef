/*
 * Hosts the order screen: a title bar with its left button hidden, a tab strip and a ViewPager
 * whose five pages are order-list fragments built by the inner adapter. initSomething runs
 * initData once the layout is bound, which wires the adapter to the pager and the TabLayout to the
 * pager so tab labels come from getPageTitle. The page fragments are kept in fields of this class
 * that the adapter fills lazily and onDestroyView clears. Tapping the search box opens
 * SearchOrderActivity.
 */
package com.pridatia.dealer.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.order.SearchOrderActivity;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.fragment.order.ForThePaymentFragment;
import com.pridatia.dealer.fragment.order.HasBeenShipFragment;
import com.pridatia.dealer.fragment.order.HasCloseFragment;
import com.pridatia.dealer.fragment.order.HasFinishFragment;
import com.pridatia.dealer.fragment.order.RefundOfFragment;
import com.pridatia.dealer.fragment.order.SendGoodsFragment;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.btn_titlebar_left)
    RelativeLayout btnTitlebarLeft;
    @BindView(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * Cached page instances shared with MyPagerAdapter; each stays null until getItem first asks
     * for its position.
     */
    private ForThePaymentFragment forThePaymentFragment;
    private SendGoodsFragment sendGoodsFragment;
    private HasBeenShipFragment hasBeenShipFragment;
    private HasFinishFragment hasFinishFragment;
    private RefundOfFragment refundOfFragment;
    private HasCloseFragment hasCloseFragment;

    private MyPagerAdapter adapter;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initSomething() {
        initData();

    }

    /**
     * The pager gets its adapter before setupWithViewPager is called, so the tabs are created from
     * the adapter's count and page titles.
     */
    private void initData() {
        tvTitlebarTitle.setText("订单");
        btnTitlebarLeft.setVisibility(View.INVISIBLE);
        // The child fragment manager is used so the page fragments belong to this fragment rather
        // than to the host activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);

        tabLayout.setupWithViewPager(pager);

    }



    /**
     * Dropping the cached pages means a rebuilt view's adapter constructs new page instances in
     * getItem instead of handing back ones tied to the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        forThePaymentFragment = null ;;
        sendGoodsFragment = null ;
        hasBeenShipFragment = null ;
        hasFinishFragment = null;
        refundOfFragment = null ;
        hasCloseFragment = null;

    }

    /**
     * Only the search box is bound here; the default branch ignores any other view id.
     */
    @OnClick({R.id.et_search_order })
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.et_search_order:

                startActivity(new Intent(getActivity(), SearchOrderActivity.class));

                break;
            default:
                break;
        }
    }

    /**
     * Maps pager positions to the cached page fragments and supplies the tab labels.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Five labels, so getCount returns 5 and the pager only asks for positions 0 to 4.
         */
        private final String[] TITLES = {"待付款", "待发货", "已发货", "已完成", "已关闭"};

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Creates a page on its first request and reuses the cached field afterwards, so position
         * 2 always yields the same HasBeenShipFragment until onDestroyView clears it. An
         * out-of-range position falls to default and returns null.
         */
        @Override
        public Fragment getItem(int position) {

            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (forThePaymentFragment == null) {
                        forThePaymentFragment = new ForThePaymentFragment();
                    }
                    fragment = forThePaymentFragment;
                    break;
                case 1:
                    if (sendGoodsFragment == null) {
                        sendGoodsFragment = new SendGoodsFragment();
                    }
                    fragment = sendGoodsFragment;

                    break;
                case 2:
                    if (hasBeenShipFragment == null) {
                        hasBeenShipFragment = new HasBeenShipFragment();
                    }
                    fragment = hasBeenShipFragment;
                    break;
                case 3:
                    if (hasFinishFragment == null) {
                        hasFinishFragment = new HasFinishFragment();
                    }
                    fragment = hasFinishFragment;

                    break;
                case 4:
                    if (hasCloseFragment == null) {
                        hasCloseFragment = new HasCloseFragment();
                    }
                    fragment = hasCloseFragment;
                    break;

                default:
                    break;
            }

            return fragment;


        }


        /**
         * Left empty without calling super, so a page leaving the pager's offscreen range is not
         * detached by FragmentPagerAdapter and keeps its view and state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * Same as the ViewGroup overload: empty, so the page is not detached.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }
}
