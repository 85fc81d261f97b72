/*
 * Connects ClassMemberActivity's annotated fields to the views found in its layout and sends
 * clicks on the back image, both tabs and the bottom button to onViewClicked. The constructor
 * looks up each required view by id and keeps the clickable ones, so that unbind can later detach
 * their listeners. unbind clears the activity's fields and these references, and it may run only
 * once per binding.
 */
package com.garrenex.mrobot2.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenex.mrobot2.R;

/**
 * Holds the target activity and the four clickable views until unbind clears them.
 */
public class ClassMemberActivity_ViewBinding implements Unbinder {
  private ClassMemberActivity target;

  private View viewTabStudent;
  private View viewTabTeacher;
  private View viewDissolve;
  private View viewBack;

  @UiThread
  public ClassMemberActivity_ViewBinding(ClassMemberActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassMemberActivity_ViewBinding(final ClassMemberActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has the wrong type, and the
    // description string names the affected field and method in the message.
    view = Utils.findRequiredView(source, R.id.tv_tab_student, "field 'tvTabStudent' and method 'onViewClicked'");
    target.tvTabStudent = Utils.castView(view, R.id.tv_tab_student, "field 'tvTabStudent'", TextView.class);
    viewTabStudent = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread
    // re-enables clicks, so a fast double tap on the bottom button opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_teacher, "field 'tvTabTeacher' and method 'onViewClicked'");
    target.tvTabTeacher = Utils.castView(view, R.id.tv_tab_teacher, "field 'tvTabTeacher'", TextView.class);
    viewTabTeacher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycleStudent = Utils.findRequiredViewAsType(source, R.id.recycle_student, "field 'recycleStudent'", RecyclerView.class);
    target.recycleTeacher = Utils.findRequiredViewAsType(source, R.id.recycle_teacher, "field 'recycleTeacher'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_dissolve, "field 'btnDissolve' and method 'onViewClicked'");
    target.btnDissolve = Utils.castView(view, R.id.btn_dissolve, "field 'btnDissolve'", Button.class);
    viewDissolve = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swipeStudent = Utils.findRequiredViewAsType(source, R.id.swipe_student, "field 'swipeStudent'", SwipeRefreshLayout.class);
    target.swipeTeacher = Utils.findRequiredViewAsType(source, R.id.swipe_teacher, "field 'swipeTeacher'", SwipeRefreshLayout.class);
    // The back image has no field in the activity; only its listener is bound, and the view is
    // kept here just so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    viewBack = view;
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
    ClassMemberActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTabStudent = null;
    target.tvTabTeacher = null;
    target.recycleStudent = null;
    target.recycleTeacher = null;
    target.btnDissolve = null;
    target.swipeStudent = null;
    target.swipeTeacher = null;

    // Removing the listeners means these views no longer hold the activity through the anonymous
    // click listeners.
    viewTabStudent.setOnClickListener(null);
    viewTabStudent = null;
    viewTabTeacher.setOnClickListener(null);
    viewTabTeacher = null;
    viewDissolve.setOnClickListener(null);
    viewDissolve = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
