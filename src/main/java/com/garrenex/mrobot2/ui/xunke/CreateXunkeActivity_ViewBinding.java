/*
 * Looks up the camera view and upload label of CreateXunkeActivity by id in a source view and
 * assigns them to its fields, then sets them to null again on unbind, following the Butter Knife
 * binding pattern.
 */
package com.garrenex.mrobot2.ui.xunke;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.garrenex.mrobot2.R;

public class CreateXunkeActivity_ViewBinding implements Unbinder {
  private CreateXunkeActivity target;

  @UiThread
  public CreateXunkeActivity_ViewBinding(CreateXunkeActivity target) {
    // Uses the activity's decor view as the source, so the content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateXunkeActivity_ViewBinding(CreateXunkeActivity target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, findRequiredViewAsType throws; the quoted
    // text names the field in that error.
    target.jCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'jCameraView'", JCameraView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateXunkeActivity target = this.target;
    // unbind works only once, and a second call throws; the target reference is cleared before the
    // fields so this binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jCameraView = null;
    target.tvUpload = null;
  }
}
