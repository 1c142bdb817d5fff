/*
 * Connects WaypointSignatureFragment's annotated fields and click handlers to views in an inflated
 * layout. The constructor looks up each required view by id, stores it in the fragment's field,
 * and attaches click listeners that call onClearSignature and onSaveSignature. The two button
 * views are also kept here so that unbind can detach their listeners. unbind clears everything
 * once, and a second call throws.
 */
package com.lantario.driverapp;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import se.warting.signatureview.views.SignaturePad;

public class WaypointSignatureFragment_ViewBinding implements Unbinder {
  public WaypointSignatureFragment target;

  public View clearSignatureButton;
  public View saveSignatureButton;

  public WaypointSignatureFragment_ViewBinding(final WaypointSignatureFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field in that error.
    target.mSignatureView = Utils.findRequiredViewAsType(source, R.id.signature_view, "field 'mSignatureView'", SignaturePad.class);
    target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
    target.mSignaturePreview =  Utils.findRequiredViewAsType(source, R.id.iv_signature, "field 'mSignaturePreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_clear_signature, "method 'onClearSignature'");
    this.clearSignatureButton = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap on save does not
    // run the save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSignature();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save_signature, "method 'onSaveSignature'");
    this.saveSignatureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveSignature();
      }
    });
  }

  @Override
  public void unbind() {
    WaypointSignatureFragment target = this.target;
    // A null target means unbind has already run, which makes a second call an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignatureView = null;
    target.mProgressOverlay = null;
    target.mSignaturePreview = null;
    this.clearSignatureButton.setOnClickListener(null);
    this.clearSignatureButton = null;
    this.saveSignatureButton.setOnClickListener(null);
    this.saveSignatureButton = null;
  }
}
