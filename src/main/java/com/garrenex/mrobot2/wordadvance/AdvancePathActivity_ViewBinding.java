/*
 * Connects AdvancePathActivity's bound fields and back-button handler to views in its layout, and
 * undoes that on unbind. The constructor looks up each required view under source and throws if an
 * id is missing. unbind clears these references and the listener.
 */
package com.garrenex.mrobot2.wordadvance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenex.mrobot2.R;

public class AdvancePathActivity_ViewBinding implements Unbinder {
  private AdvancePathActivity target;

  private View imgBackView;

  @UiThread
  public AdvancePathActivity_ViewBinding(AdvancePathActivity target) {
    // The window's decor view is used as the root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvancePathActivity_ViewBinding(final AdvancePathActivity target, View source) {
    this.target = target;

    View view;
    target.recyclePath = Utils.findRequiredViewAsType(source, R.id.recycle_path, "field 'recyclePath'", RecyclerView.class);
    target.llStar = Utils.findRequiredViewAsType(source, R.id.ll_star, "field 'llStar'", LinearLayout.class);
    target.llDanci = Utils.findRequiredViewAsType(source, R.id.ll_danci, "field 'llDanci'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps do
    // not call onViewClicked repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancePathActivity target = this.target;
    // A second call to unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclePath = null;
    target.llStar = null;
    target.llDanci = null;

    // Removing the listener stops the back view from holding a reference to this binding and its
    // target.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
