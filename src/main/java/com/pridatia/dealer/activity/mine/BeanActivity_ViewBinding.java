/*
 * Binds BeanActivity's views and click handlers from a root view and releases them again. The
 * constructor looks up each required view by id and casts it into the activity's fields. For the
 * three clickable views it wraps onClick in a DebouncingOnClickListener and keeps the views in
 * fields. unbind clears the activity's fields, detaches those listeners, and may run only once.
 */
package com.pridatia.dealer.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class BeanActivity_ViewBinding implements Unbinder {
    private BeanActivity target;

    /**
     * Held only so that unbind can remove the click listeners set on these views.
     */
    private View view2131558644;
    private View view2131558645;
    private View view2131558642;
    @UiThread
    public BeanActivity_ViewBinding(BeanActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BeanActivity_ViewBinding(final BeanActivity target, View source) {
        this.target = target;

        target.tvSignDay = Utils.findRequiredViewAsType(source, R.id.tv_sign_day, "field 'tvSignDay'", TextView.class);
        target.tvBeanNum = Utils.findRequiredViewAsType(source, R.id.tv_bean_num, "field 'tvBeanNum'", TextView.class);
        target.lvSrytSwipe = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'lvSrytSwipe'", SwipeRefreshLayout.class);
        target.lvSignList = Utils.findRequiredViewAsType(source, R.id.lv_sign_list, "field 'lvSignList'", ListView.class);
        // The sign button is both a field and a click target, so it is found once, cast, kept for
        // unbind and given a listener that calls onClick.
        View view = Utils.findRequiredView(source, R.id.btn_sign_bean, "field 'btnSignBean' and method 'onClick'");
        target.btnSignBean = Utils.castView(view, R.id.btn_sign_bean, "field 'btnSignBean'", Button.class);
        view2131558644 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvNoContent = Utils.findRequiredViewAsType(source, R.id.tv_no_content, "field 'tvNoContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_bean_shop, "field 'btnBeanShop' and method 'onClick'");
        target.btnBeanShop = Utils.castView(view, R.id.btn_bean_shop, "field 'btnBeanShop'", LinearLayout.class);
        view2131558645 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // ll_what_bean has only a click handler and no field in the activity, so it is kept solely
        // for unbind.
        view = Utils.findRequiredView(source, R.id.ll_what_bean, "method 'onClick'");
        view2131558642 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        BeanActivity target = this.target;
        // A second unbind fails at once because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSignDay = null;
        target.tvBeanNum = null;
        target.lvSrytSwipe = null;
        target.lvSignList = null;
        target.btnSignBean = null;
        target.tvNoContent = null;
        target.btnBeanShop = null;
        view2131558644.setOnClickListener(null);
        view2131558644 = null;
        view2131558645.setOnClickListener(null);
        view2131558645 = null;
        view2131558642.setOnClickListener(null);
        view2131558642 = null;
    }
}
