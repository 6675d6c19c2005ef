/*
 * Binds FormatLibActivity's search field and list view from a view hierarchy, and clears them
 * again. The one-argument constructor uses the activity's window decor view as the root. The
 * two-argument constructor looks up each id and fails if a view is missing or has the wrong type.
 * unbind nulls both fields and can succeed only once.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class FormatLibActivity_ViewBinding implements Unbinder {
  private FormatLibActivity target;

  @UiThread
  public FormatLibActivity_ViewBinding(FormatLibActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormatLibActivity_ViewBinding(FormatLibActivity target, View source) {
    this.target = target;

    target.etSearchFormat = Utils.findRequiredViewAsType(source, R.id.et_search_format, "field 'etSearchFormat'", EditText.class);
    target.lvFormat = Utils.findRequiredViewAsType(source, R.id.lv_format, "field 'lvFormat'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormatLibActivity target = this.target;
    // A second unbind call finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearchFormat = null;
    target.lvFormat = null;
  }
}
