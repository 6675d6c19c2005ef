/*
 * Binds views for ProductSearchActivity with ButterKnife. The constructor finds the list, the
 * search box and the no-goods text in the given view and assigns them to the activity's fields. It
 * also wires the cancel button to onClick through a debouncing listener. unbind clears those
 * fields and the click listener, and it can succeed only once.
 */
package com.pridatia.dealer.activity.manage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class ProductSearchActivity_ViewBinding implements Unbinder {
  private ProductSearchActivity target;

  private View btnCancel;

  @UiThread
  public ProductSearchActivity_ViewBinding(ProductSearchActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductSearchActivity_ViewBinding(ProductSearchActivity target, View source) {
    this.target = target;

    target.rcProductSearch = Utils.findRequiredViewAsType(source, R.id.rc_product_search, "field 'rcProductSearch'", RecyclerView.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
    target.tvNoGoods = Utils.findRequiredViewAsType(source, R.id.tv_no_goods, "field 'tvNoGoods'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancel = view;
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
    ProductSearchActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcProductSearch = null;
    target.etSearchContent = null;
    target.tvNoGoods = null;

    btnCancel.setOnClickListener(null);
    btnCancel = null;
  }
}
