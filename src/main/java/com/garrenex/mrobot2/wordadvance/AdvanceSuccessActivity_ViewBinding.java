/*
 * Connects AdvanceSuccessActivity to its layout. The constructor finds each bound view by id,
 * stores it in the activity's field, and routes clicks on the four click targets to onViewClicked.
 * The clickable views are also kept here so unbind can remove their listeners and clear every
 * reference. unbind may run only once per binding.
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

public class AdvanceSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets this to null, which also marks the binding as
   * cleared.
   */
  private AdvanceSuccessActivity target;

  /**
   * Clickable views are kept only so unbind can detach their listeners.
   */
  private View viewTvWordList;

  private View viewImgBack;

  private View viewImgTrainAgain;

  private View viewImgAdvanceNext;

  @UiThread
  public AdvanceSuccessActivity_ViewBinding(AdvanceSuccessActivity target) {
    // Binds against the window's decor view, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvanceSuccessActivity_ViewBinding(final AdvanceSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvEvaluation = Utils.findRequiredViewAsType(source, R.id.tv_evaluation, "field 'tvEvaluation'", TextView.class);
    // tv_word_list is both a bound field and a click target, so it is found once, cast for the
    // field and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_word_list, "field 'tvWordList' and method 'onViewClicked'");
    target.tvWordList = Utils.castView(view, R.id.tv_word_list, "field 'tvWordList'", TextView.class);
    viewTvWordList = view;
    // Debouncing listeners filter rapid repeated clicks before passing the clicked view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRate = Utils.findRequiredViewAsType(source, R.id.ll_rate, "field 'llRate'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.imgStar3 = Utils.findRequiredViewAsType(source, R.id.img_star_3, "field 'imgStar3'", ImageView.class);
    target.imgStar2 = Utils.findRequiredViewAsType(source, R.id.img_star_2, "field 'imgStar2'", ImageView.class);
    target.imgStar1 = Utils.findRequiredViewAsType(source, R.id.img_star_1, "field 'imgStar1'", ImageView.class);
    target.imgClockShiFen = Utils.findRequiredViewAsType(source, R.id.img_clock_shi_fen, "field 'imgClockShiFen'", ImageView.class);
    target.imgClockFen = Utils.findRequiredViewAsType(source, R.id.img_clock_fen, "field 'imgClockFen'", ImageView.class);
    target.imgClockShiS = Utils.findRequiredViewAsType(source, R.id.img_clock_shi_s, "field 'imgClockShiS'", ImageView.class);
    target.imgClockS = Utils.findRequiredViewAsType(source, R.id.img_clock_s, "field 'imgClockS'", ImageView.class);
    // These three views get listeners only; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_train_again, "method 'onViewClicked'");
    viewImgTrainAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_advance_next, "method 'onViewClicked'");
    viewImgAdvanceNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSuccessActivity target = this.target;
    // A second call throws, since the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding is
    // released.
    target.tvEvaluation = null;
    target.tvWordList = null;
    target.llRate = null;
    target.llTime = null;
    target.imgStar3 = null;
    target.imgStar2 = null;
    target.imgStar1 = null;
    target.imgClockShiFen = null;
    target.imgClockFen = null;
    target.imgClockShiS = null;
    target.imgClockS = null;

    // Listeners are removed before the references are dropped so the views no longer hold the
    // activity through their click callbacks.
    viewTvWordList.setOnClickListener(null);
    viewTvWordList = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgTrainAgain.setOnClickListener(null);
    viewImgTrainAgain = null;
    viewImgAdvanceNext.setOnClickListener(null);
    viewImgAdvanceNext = null;
  }
}
