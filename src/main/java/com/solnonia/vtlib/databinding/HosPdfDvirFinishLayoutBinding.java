/*
 * Gives typed access to the views of the hos_pdf_dvir_finish_layout layout, whose root must be a
 * LinearLayout. Either inflate method inflates the layout and hands the root to bind. bind finds
 * each required id under the root and either builds the binding or throws a NullPointerException
 * naming the first id it could not find. Thirteen views are looked up, but only nine are kept as
 * public fields, plus the root returned by getRoot. Callers fill those fields and place getRoot()
 * in a hierarchy.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnonia.vtlib.R;

public final class HosPdfDvirFinishLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dvirConditionSatisfactoryIv;

  @NonNull
  public final ImageView dvirConditionUnsatisfactoryIv;

  @NonNull
  public final ImageView dvirDefectsCorrectedIv;

  @NonNull
  public final ImageView dvirMechanicSignatureIv;

  @NonNull
  public final ImageView dvirNoDefectFoundIv;

  @NonNull
  public final TextView dvirSignatureDateTv;

  @NonNull
  public final ImageView dvirSignatureIv;

  @NonNull
  public final TextView governmentNoticeTV;

  @NonNull
  public final TextView remarksTv;

  /**
   * Receives every view that bind checked, but assigns only the ones with fields. The two
   * signature LinearLayouts, the two label TextViews and rootLayout are dropped here, so they only
   * prove the layout contains them.
   */
  private HosPdfDvirFinishLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dvirConditionSatisfactoryIv,
      @NonNull ImageView dvirConditionUnsatisfactoryIv, @NonNull ImageView dvirDefectsCorrectedIv,
      @NonNull LinearLayout dvirDriverSigLL, @NonNull LinearLayout dvirMechanicSigLL,
      @NonNull ImageView dvirMechanicSignatureIv, @NonNull ImageView dvirNoDefectFoundIv,
      @NonNull TextView dvirSignatureDateTv, @NonNull ImageView dvirSignatureIv,
      @NonNull TextView governmentNoticeTV, @NonNull LinearLayout rootLayout,
      @NonNull TextView mechanicSignatureLabelTv, @NonNull TextView remarksTv,
      @NonNull TextView signatureLabelTv) {
    this.rootView = rootView;
    this.dvirConditionSatisfactoryIv = dvirConditionSatisfactoryIv;
    this.dvirConditionUnsatisfactoryIv = dvirConditionUnsatisfactoryIv;
    this.dvirDefectsCorrectedIv = dvirDefectsCorrectedIv;
    this.dvirMechanicSignatureIv = dvirMechanicSignatureIv;
    this.dvirNoDefectFoundIv = dvirNoDefectFoundIv;
    this.dvirSignatureDateTv = dvirSignatureDateTv;
    this.dvirSignatureIv = dvirSignatureIv;
    this.governmentNoticeTV = governmentNoticeTV;
    this.remarksTv = remarksTv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HosPdfDvirFinishLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is not attached and no parent layout params are
    // applied. The caller must add getRoot() wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HosPdfDvirFinishLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the view by hand. LayoutInflater
    // returns the parent, not the new view, when asked to attach, and bind needs the layout's own
    // root.
    View root = inflater.inflate(R.layout.hos_pdf_dvir_finish_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HosPdfDvirFinishLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the failing id. The
    // block returns on success, so the code after it runs only on a miss.
    missingId: {
      id = R.id.dvirConditionSatisfactoryIv;
      ImageView dvirConditionSatisfactoryIv = rootView.findViewById(id);
      if (dvirConditionSatisfactoryIv == null) {
        break missingId;
      }

      id = R.id.dvirConditionUnsatisfactoryIv;
      ImageView dvirConditionUnsatisfactoryIv = rootView.findViewById(id);
      if (dvirConditionUnsatisfactoryIv == null) {
        break missingId;
      }

      id = R.id.dvirDefectsCorrectedIv;
      ImageView dvirDefectsCorrectedIv = rootView.findViewById(id);
      if (dvirDefectsCorrectedIv == null) {
        break missingId;
      }

      // Checked for presence only; like dvirMechanicSigLL, it gets no field.
      id = R.id.dvirDriverSigLL;
      LinearLayout dvirDriverSigLL = rootView.findViewById(id);
      if (dvirDriverSigLL == null) {
        break missingId;
      }

      id = R.id.dvirMechanicSigLL;
      LinearLayout dvirMechanicSigLL = rootView.findViewById(id);
      if (dvirMechanicSigLL == null) {
        break missingId;
      }

      id = R.id.dvirMechanicSignatureIv;
      ImageView dvirMechanicSignatureIv = rootView.findViewById(id);
      if (dvirMechanicSignatureIv == null) {
        break missingId;
      }

      id = R.id.dvirNoDefectFoundIv;
      ImageView dvirNoDefectFoundIv = rootView.findViewById(id);
      if (dvirNoDefectFoundIv == null) {
        break missingId;
      }

      id = R.id.dvirSignatureDateTv;
      TextView dvirSignatureDateTv = rootView.findViewById(id);
      if (dvirSignatureDateTv == null) {
        break missingId;
      }

      id = R.id.dvirSignatureIv;
      ImageView dvirSignatureIv = rootView.findViewById(id);
      if (dvirSignatureIv == null) {
        break missingId;
      }

      id = R.id.governmentNoticeTV;
      TextView governmentNoticeTV = rootView.findViewById(id);
      if (governmentNoticeTV == null) {
        break missingId;
      }

      // Not a lookup: it is the root itself. The cast throws ClassCastException if the layout root
      // is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.mechanicSignatureLabelTv;
      TextView mechanicSignatureLabelTv = rootView.findViewById(id);
      if (mechanicSignatureLabelTv == null) {
        break missingId;
      }

      id = R.id.remarksTv;
      TextView remarksTv = rootView.findViewById(id);
      if (remarksTv == null) {
        break missingId;
      }

      id = R.id.signatureLabelTv;
      TextView signatureLabelTv = rootView.findViewById(id);
      if (signatureLabelTv == null) {
        break missingId;
      }

      return new HosPdfDvirFinishLayoutBinding((LinearLayout) rootView,
          dvirConditionSatisfactoryIv, dvirConditionUnsatisfactoryIv, dvirDefectsCorrectedIv,
          dvirDriverSigLL, dvirMechanicSigLL, dvirMechanicSignatureIv, dvirNoDefectFoundIv,
          dvirSignatureDateTv, dvirSignatureIv, governmentNoticeTV, rootLayout,
          mechanicSignatureLabelTv, remarksTv, signatureLabelTv);
    }
    // getResourceName turns the numeric id into its "package:type/name" form, so the message names
    // the view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
