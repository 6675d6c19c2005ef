/*
 * Finds the six views of a NewsAdapter.ViewHolder in a row view by layout id and stores them in
 * the holder's fields, then sets them back to null on unbind. Each lookup throws if the id is
 * missing or its view has another type. unbind throws IllegalStateException when it is called a
 * second time.
 */
package com.pridatia.dealer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class NewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; it is null once unbind has run.
   */
  private NewsAdapter.ViewHolder target;

  @UiThread
  public NewsAdapter$ViewHolder_ViewBinding(NewsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvSystemTime = Utils.findRequiredViewAsType(source, R.id.tv_system_time, "field 'tvSystemTime'", TextView.class);
    target.tvSystemNewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_system_news_title, "field 'tvSystemNewsTitle'", TextView.class);
    target.imgRedDot = Utils.findRequiredViewAsType(source, R.id.img_red_dot, "field 'imgRedDot'", ImageView.class);
    target.tvSystemNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_system_news_time, "field 'tvSystemNewsTime'", TextView.class);
    target.tvSystemNewsSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_system_news_subTitle, "field 'tvSystemNewsSubTitle'", TextView.class);
    target.rlSystemNewsDetail = Utils.findRequiredViewAsType(source, R.id.rl_system_news_detail, "field 'rlSystemNewsDetail'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing the field before releasing the views makes any later unbind fail at the null check.
    NewsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSystemTime = null;
    target.tvSystemNewsTitle = null;
    target.imgRedDot = null;
    target.tvSystemNewsTime = null;
    target.tvSystemNewsSubTitle = null;
    target.rlSystemNewsDetail = null;
  }
}
