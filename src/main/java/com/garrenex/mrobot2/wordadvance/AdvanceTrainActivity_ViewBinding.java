/*
 * Fills AdvanceTrainActivity's @BindView fields with the views found under a root view and routes
 * clicks on the back icon to onViewClicked. unbind reverses this: it nulls those fields, detaches
 * the click listener and drops the target, so it can succeed only once.
 */
package com.garrenex.mrobot2.wordadvance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.weight.CivaProgressBar;

public class AdvanceTrainActivity_ViewBinding implements Unbinder {
  private AdvanceTrainActivity target;

  private View imgBackView;

  @UiThread
  public AdvanceTrainActivity_ViewBinding(AdvanceTrainActivity target) {
    // With no root given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvanceTrainActivity_ViewBinding(final AdvanceTrainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup must find a view of the stated type under source; the quoted text names the
    // field or method in the error raised when it does not.
    target.imgClockShiFen = Utils.findRequiredViewAsType(source, R.id.img_clock_shi_fen, "field 'imgClockShiFen'", ImageView.class);
    target.imgClockFen = Utils.findRequiredViewAsType(source, R.id.img_clock_fen, "field 'imgClockFen'", ImageView.class);
    target.imgClockShiS = Utils.findRequiredViewAsType(source, R.id.img_clock_shi_s, "field 'imgClockShiS'", ImageView.class);
    target.imgClockS = Utils.findRequiredViewAsType(source, R.id.img_clock_s, "field 'imgClockS'", ImageView.class);
    target.llLifeNum = Utils.findRequiredViewAsType(source, R.id.ll_life_num, "field 'llLifeNum'", LinearLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.barProgress = Utils.findRequiredViewAsType(source, R.id.bar_progress, "field 'barProgress'", CivaProgressBar.class);
    target.imgFenhao = Utils.findRequiredViewAsType(source, R.id.img_fenhao, "field 'imgFenhao'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // on the back icon triggers onViewClicked once.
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
    AdvanceTrainActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClockShiFen = null;
    target.imgClockFen = null;
    target.imgClockShiS = null;
    target.imgClockS = null;
    target.llLifeNum = null;
    target.tvProgress = null;
    target.barProgress = null;
    target.imgFenhao = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
