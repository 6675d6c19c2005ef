/*
 * Shows the goods-search layout; initSomething does no setup, so the fragment only displays that
 * layout.
 */
package com.pridatia.dealer.fragment;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseFragment;

public class SearchGoodsFragment extends BaseFragment {

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_search_goods;
    }

    @Override
    protected void initSomething() {

    }
}
