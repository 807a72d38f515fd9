/*
 * Connects TransferCarActivity's annotated fields and click method to views found under a source
 * view. The constructor looks up each view by id, casts it to the field's type and assigns it to
 * the target. It gives the four clickable views listeners that forward to onViewClicked. unbind
 * reverses this by nulling the target's fields and the listeners, and it may run only once. The
 * private View fields hold the clickable views so unbind can still reach them after the target's
 * fields are cleared.
 */
package com.rendania.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendania.jvdian.R;

public class TransferCarActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private TransferCarActivity target;

  private View btnGetFromCodeView;
  private View btnGetToCodeView;
  private View btnOkView;
  /**
   * Kept only for its listener, because the title has no field on the activity.
   */
  private View titleView;

  @UiThread
  public TransferCarActivity_ViewBinding(TransferCarActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.TextView_title_center, "field 'tvTitleCenter'", TextView.class);
    target.editFromPhone = Utils.findRequiredViewAsType(source, R.id.edit_from_phone, "field 'editFromPhone'", EditText.class);
    target.editFromCode = Utils.findRequiredViewAsType(source, R.id.edit_from_code, "field 'editFromCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_from_code, "field 'btnGetFromCode' and method 'onViewClicked'");
    target.btnGetFromCode = Utils.castView(view, R.id.btn_get_from_code, "field 'btnGetFromCode'", Button.class);
    btnGetFromCodeView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread
    // re-enables it, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editToPhone = Utils.findRequiredViewAsType(source, R.id.edit_to_phone, "field 'editToPhone'", EditText.class);
    target.editToCode = Utils.findRequiredViewAsType(source, R.id.edit_to_code, "field 'editToCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_to_code, "field 'btnGetToCode' and method 'onViewClicked'");
    target.btnGetToCode = Utils.castView(view, R.id.btn_get_to_code, "field 'btnGetToCode'", Button.class);
    btnGetToCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.mh.library.R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, com.mh.library.R.id.btn_ok, "field 'btnOk'", TextView.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a listener is set here; the message names the method alone because no field binds this
    // view.
    view = Utils.findRequiredView(source, R.id.TextView_title, "method 'onViewClicked'");
    titleView = view;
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
    TransferCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are cleared, so a second unbind throws instead of running again.
    this.target = null;

    target.tvTitleCenter = null;
    target.editFromPhone = null;
    target.editFromCode = null;
    target.btnGetFromCode = null;
    target.editToPhone = null;
    target.editToCode = null;
    target.btnGetToCode = null;
    target.btnOk = null;

    // Listeners are removed from the retained views so they stop calling into the activity.
    btnGetFromCodeView.setOnClickListener(null);
    btnGetFromCodeView = null;
    btnGetToCodeView.setOnClickListener(null);
    btnGetToCodeView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
