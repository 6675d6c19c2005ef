/*
 * Connects BusinessLicenseActivity's three annotated view fields to views from its layout, and
 * clears them on unbind. The single-argument constructor searches the window's decor view.
 */
package com.pridatia.dealer.activity.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class BusinessLicenseActivity_ViewBinding implements Unbinder {
  private BusinessLicenseActivity target;

  @UiThread
  public BusinessLicenseActivity_ViewBinding(BusinessLicenseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessLicenseActivity_ViewBinding(BusinessLicenseActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of the wrong type, so the layout must
    // contain all three.
    target.tvRegistrationNo = Utils.findRequiredViewAsType(source, R.id.tv_registration_no, "field 'tvRegistrationNo'", TextView.class);
    target.tvLicensName = Utils.findRequiredViewAsType(source, R.id.tv_licens_name, "field 'tvLicensName'", TextView.class);
    target.imgBusniessPic = Utils.findRequiredViewAsType(source, R.id.img_busniess_pic, "field 'imgBusniessPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessLicenseActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRegistrationNo = null;
    target.tvLicensName = null;
    target.imgBusniessPic = null;
  }
}
