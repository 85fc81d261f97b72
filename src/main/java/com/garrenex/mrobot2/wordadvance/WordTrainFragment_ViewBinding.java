/*
 * Binds WordTrainFragment's annotated view fields to views in the inflated layout and sends clicks
 * on btn_tiankong to onViewClicked. The constructor runs once per ButterKnife.bind call, and
 * unbind reverses it; a second unbind call throws.
 */
package com.garrenex.mrobot2.wordadvance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.weight.SquareItem;

public class WordTrainFragment_ViewBinding implements Unbinder {
  private WordTrainFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's fields are cleared.
   */
  private View btnTiankongView;

  @UiThread
  public WordTrainFragment_ViewBinding(final WordTrainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message names the field.
    target.tvQuestionContent = Utils.findRequiredViewAsType(source, R.id.tv_question_content, "field 'tvQuestionContent'", TextView.class);
    target.imgQuestion = Utils.findRequiredViewAsType(source, R.id.img_question, "field 'imgQuestion'", ImageView.class);
    target.recycleSelecr = Utils.findRequiredViewAsType(source, R.id.recycle_selecr, "field 'recycleSelecr'", RecyclerView.class);
    target.slFill = Utils.findRequiredViewAsType(source, R.id.sl_fill, "field 'slFill'", ScrollView.class);
    target.llFill = Utils.findRequiredViewAsType(source, R.id.ll_fill, "field 'llFill'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_tiankong, "field 'btnTiankong' and method 'onViewClicked'");
    target.btnTiankong = Utils.castView(view, R.id.btn_tiankong, "field 'btnTiankong'", ImageView.class);
    btnTiankongView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so onViewClicked
    // runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.siImg = Utils.findRequiredViewAsType(source, R.id.si_img, "field 'siImg'", SquareItem.class);
    target.videoQuestion = Utils.findRequiredViewAsType(source, R.id.video_question, "field 'videoQuestion'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WordTrainFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared first, so any later unbind call reaches the exception above.
    this.target = null;

    target.tvQuestionContent = null;
    target.imgQuestion = null;
    target.recycleSelecr = null;
    target.slFill = null;
    target.llFill = null;
    target.btnTiankong = null;
    target.siImg = null;
    target.videoQuestion = null;

    // Removing the listener stops the button from keeping a reference to the fragment.
    btnTiankongView.setOnClickListener(null);
    btnTiankongView = null;
  }
}
