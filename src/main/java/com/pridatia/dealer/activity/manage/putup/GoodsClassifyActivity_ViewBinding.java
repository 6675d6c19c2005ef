/*
 * Connects GoodsClassifyActivity to its layout through ButterKnife. The constructor looks up the
 * list, the empty-state layout and two buttons, stores the first two in the activity's fields, and
 * routes list item taps and button clicks to the activity's handlers. The looked-up views are kept
 * here so unbind can detach their listeners. Unbinding works once; a second call throws.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class GoodsClassifyActivity_ViewBinding implements Unbinder {
  private GoodsClassifyActivity target;

  private View listGoodsClassifyView;
  private View btnCreateGroupView;
  private View btnTitlebarRightView;

  @UiThread
  public GoodsClassifyActivity_ViewBinding(GoodsClassifyActivity target) {
    // The one-argument form searches the activity's whole window decor view, so the ids may sit
    // anywhere in the content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsClassifyActivity_ViewBinding(final GoodsClassifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.list_goods_classify, "field 'listGoodsClassify' and method 'onItemClick'");
    target.listGoodsClassify = Utils.castView(view, R.id.list_goods_classify, "field 'listGoodsClassify'", ListView.class);
    listGoodsClassifyView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked row view and its position are forwarded; the parent and the row id are
        // dropped.
        target.onItemClick(p1, p2);
      }
    });
    target.viewNoData = Utils.findRequiredViewAsType(source, R.id.view_no_data, "field 'viewNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_create_group, "method 'onClick'");
    btnCreateGroupView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled, so a rapid double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both buttons call the same onClick, so the activity must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_titlebar_right, "method 'onClick'");
    btnTitlebarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsClassifyActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listGoodsClassify = null;
    target.viewNoData = null;

    ((AdapterView<?>) listGoodsClassifyView).setOnItemClickListener(null);
    listGoodsClassifyView = null;
    btnCreateGroupView.setOnClickListener(null);
    btnCreateGroupView = null;
    btnTitlebarRightView.setOnClickListener(null);
    btnTitlebarRightView = null;
  }
}
