/*
 * Runs a swipeable first-run guide. A ViewPager's adapter builds one centered TextView for each
 * entry of PAGES, and a start button appears only on the last page and leads to LoginActivity. The
 * page-change listener and the initial INVISIBLE state together keep that button hidden until the
 * final page is selected.
 */
package com.pridatia.dealer.activity.user;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;

/**
 * The first-run guide: a few pages about the app, the last of which leads on to the login screen.
 */
public class GuideActivity extends BaseActivity {
    /**
     * The page count and the last-page test both come from this array's length, so adding an entry
     * adds a page and moves the button to it.
     */
    private static final String[] PAGES = {"开店：创建店铺，上架商品", "接单：订单随时处理，及时发货", "收款：钱包收款，提现到银行卡"};

    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.btn_guide_start)
    Button btnGuideStart;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own TextView, so the pager matches views to pages
                // by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, found through the object it
                // returned.
                container.removeView((View) object);
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2; swiping back hides it
                // again, and INVISIBLE keeps its space in the layout.
                btnGuideStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // The listener only fires on later page changes, so the button is hidden here for the
        // first page.
        btnGuideStart.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.btn_guide_start)
    public void onClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        // finish takes the guide off the back stack, so Back from the login screen does not return
        // to it.
        finish();
    }
}
