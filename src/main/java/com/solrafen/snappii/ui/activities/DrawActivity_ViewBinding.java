/*
 * Binds DrawActivity's progressBar to the required view with id progress_bar inside the given
 * source view. unbind clears that reference, and a second unbind throws IllegalStateException.
 */
package com.solrafen.snappii.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apped.my_driving_school.R;

public class DrawActivity_ViewBinding implements Unbinder {
  private DrawActivity target;

  @UiThread
  public DrawActivity_ViewBinding(DrawActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
