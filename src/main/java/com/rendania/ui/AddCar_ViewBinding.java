/*
 * Binds the views of the AddCar screen to that activity's fields and sends their clicks to it. The
 * constructor looks up each view by id in source and stores it on the AddCar instance. For each
 * clickable view, it also keeps the view in a private field and installs a listener that calls
 * target.onViewClicked. unbind undoes both steps and may run only once. Views are looked up only
 * here, so AddCar's fields are valid between construction and unbind.
 */
package com.rendania.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.library.R;

public class AddCar_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private AddCar target;

  /**
   * Each view* field holds a view that got a click listener, so unbind can detach exactly the
   * listeners installed here.
   */
  private View viewIvScanImei;

  private View viewEditTextCarBrands;

  private View viewEditTextCarSystem;

  private View viewEditTextCarType;

  private View viewTvCarCardHead;

  private View viewHelpfulTip;

  private View viewHelpfulTip2;

  private View viewEditTextCarShopDatetime;

  private View viewBtnCarBindSave;

  private View viewIvTitleRight;

  private View viewTvTitleBack;

  /**
   * Must run on the UI thread after the layout holding all these ids is in source. Every lookup is
   * required, so a missing id or a view of the wrong class makes construction fail, with the
   * quoted field description in the error message.
   */
  @UiThread
  public AddCar_ViewBinding(AddCar target, View source) {
    this.target = target;

    View view;
    // Title views use the library's R class and the form views use the app's R class; an id from
    // the wrong class would not be found in this layout.
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.etImeiCode = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.et_imei_code, "field 'etImeiCode'", EditText.class);
    // A clickable view is found once, cast for the activity's field, and remembered so the same
    // object can be detached later.
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.iv_scan_imei, "field 'ivScanImei' and method 'onViewClicked'");
    target.ivScanImei = Utils.castView(view, com.rendania.jvdian.R.id.iv_scan_imei, "field 'ivScanImei'", ImageView.class);
    viewIvScanImei = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // reaches onViewClicked once. All clickable views share that one handler, which must tell them
    // apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    target.llImei = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.ll_imei, "field 'llImei'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.editText_car_brands, "field 'editTextCarBrands' and method 'onViewClicked'");
    target.editTextCarBrands = Utils.castView(view, com.rendania.jvdian.R.id.editText_car_brands, "field 'editTextCarBrands'", EditText.class);
    viewEditTextCarBrands = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.editText_car_system, "field 'editTextCarSystem' and method 'onViewClicked'");
    target.editTextCarSystem = Utils.castView(view, com.rendania.jvdian.R.id.editText_car_system, "field 'editTextCarSystem'", EditText.class);
    viewEditTextCarSystem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.editText_car_type, "field 'editTextCarType' and method 'onViewClicked'");
    target.editTextCarType = Utils.castView(view, com.rendania.jvdian.R.id.editText_car_type, "field 'editTextCarType'", EditText.class);
    viewEditTextCarType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.tv_car_card_head, "field 'tvCarCardHead' and method 'onViewClicked'");
    target.tvCarCardHead = Utils.castView(view, com.rendania.jvdian.R.id.tv_car_card_head, "field 'tvCarCardHead'", TextView.class);
    viewTvCarCardHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    // These three inputs are bound without a listener, like tvTitleCenter, etImeiCode and llImei,
    // so none of them appears in the detach loop.
    target.editCarCardNumber = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.edit_car_card_number, "field 'editCarCardNumber'", EditText.class);
    target.editTextCarBindVin = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.editText_car_bind_vin, "field 'editTextCarBindVin'", EditText.class);
    target.editTextCarBindEngineNumber = Utils.findRequiredViewAsType(source, com.rendania.jvdian.R.id.editText_car_bind_engine_number, "field 'editTextCarBindEngineNumber'", EditText.class);
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.helpful_tip, "field 'helpfulTip' and method 'onViewClicked'");
    target.helpfulTip = Utils.castView(view, com.rendania.jvdian.R.id.helpful_tip, "field 'helpfulTip'", ImageView.class);
    viewHelpfulTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.helpful_tip2, "field 'helpfulTip2' and method 'onViewClicked'");
    target.helpfulTip2 = Utils.castView(view, com.rendania.jvdian.R.id.helpful_tip2, "field 'helpfulTip2'", ImageView.class);
    viewHelpfulTip2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.editText_car_shop_datetime, "field 'editTextCarShopDatetime' and method 'onViewClicked'");
    target.editTextCarShopDatetime = Utils.castView(view, com.rendania.jvdian.R.id.editText_car_shop_datetime, "field 'editTextCarShopDatetime'", EditText.class);
    viewEditTextCarShopDatetime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.rendania.jvdian.R.id.btn_car_bind_save, "field 'btnCarBindSave' and method 'onViewClicked'");
    target.btnCarBindSave = Utils.castView(view, com.rendania.jvdian.R.id.btn_car_bind_save, "field 'btnCarBindSave'", TextView.class);
    viewBtnCarBindSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
    target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    viewIvTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    // The back view has no field on AddCar, only the click handler, so viewTvTitleBack is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.tv_title_back, "method 'onViewClicked'");
    viewTvTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Releases the activity by nulling its view fields and removing every listener; a second call
   * throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the lines below can still reach the
    // activity.
    AddCar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.etImeiCode = null;
    target.ivScanImei = null;
    target.llImei = null;
    target.editTextCarBrands = null;
    target.editTextCarSystem = null;
    target.editTextCarType = null;
    target.tvCarCardHead = null;
    target.editCarCardNumber = null;
    target.editTextCarBindVin = null;
    target.editTextCarBindEngineNumber = null;
    target.helpfulTip = null;
    target.helpfulTip2 = null;
    target.editTextCarShopDatetime = null;
    target.btnCarBindSave = null;
    target.ivTitleRight = null;

    // The anonymous listeners capture the activity, so clearing them stops the views from keeping
    // it reachable. This array must list every view* field set in the constructor.
    for (View view : new View[]{viewIvScanImei, viewEditTextCarBrands, viewEditTextCarSystem, viewEditTextCarType,
        viewTvCarCardHead, viewHelpfulTip, viewHelpfulTip2, viewEditTextCarShopDatetime, viewBtnCarBindSave,
        viewIvTitleRight, viewTvTitleBack}) {
      view.setOnClickListener(null);
    }
  }
}
