/*
 * Supplies the main pager's fragments by position, making a new fragment each time the pager asks
 * for a page.
 */
package com.pridatia.dealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridatia.dealer.fragment.MineFragment;
import com.pridatia.dealer.fragment.OrderFragment;
import com.pridatia.dealer.fragment.ShopFragment;

/**
 * The main screen's pages in tab order: shop, orders, mine.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private int count;

    public MyViewPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        // The page count comes from the caller; any position of 2 or more maps to MineFragment.
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ShopFragment();
            case 1:
                return new OrderFragment();
            // With a count above 3, every extra page would also be a MineFragment.
            default:
                return new MineFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
