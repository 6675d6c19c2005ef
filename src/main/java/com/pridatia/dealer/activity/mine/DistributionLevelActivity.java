/*
 * Shows one distribution team tier, chosen by the "level" extra, in a swipe-refresh list backed by
 * LevelAdapter with load-more enabled. Only the title, refresh colour, load-more setting and
 * adapter are set up; nothing here loads data into the list.
 */
package com.pridatia.dealer.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.LevelAdapter;
import com.pridatia.dealer.base.BaseActivity;

public class DistributionLevelActivity extends BaseActivity {
    private LevelAdapter adapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    @BindView(R.id.lv_level)
    ListView lvLevel;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_distribution_level;
    }

    @Override
    protected void initSomething() {
        // A missing extra defaults to 1; any value other than 1 gets the second-tier title.
        int level = getIntent().getIntExtra("level",1);
        setTitle(level == 1? "一级团队":"二级团队");

        // The refresh spinner takes the theme colour from resources.
        lvSrytSwipe.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // The helper wraps the swipe layout to add load-more on top of pull-to-refresh.
        mSwipeRefreshHelper = new SwipeRefreshHelper(lvSrytSwipe);
        mSwipeRefreshHelper.setLoadMoreEnable(true);

        lvLevel.setAdapter(adapter = new LevelAdapter(this));
    }



}
