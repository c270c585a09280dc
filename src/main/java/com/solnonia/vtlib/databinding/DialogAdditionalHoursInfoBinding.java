/*
 * Binds the info dialog's title, list and two buttons: inflate builds the layout and passes its
 * root to bind, which looks up the four required children before constructing the instance. The
 * fields are final and set once, so a binding stays tied to the single view tree it was built
 * from.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

/**
 * Views of dialog_additional_hours_info: the list of days with additional hours.
 */
public final class DialogAdditionalHoursInfoBinding {
  /**
   * Returned by getRoot; the cast in bind makes it the same object that bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView additionalHoursInfoTitle;

  /**
   * A ListView shows rows from an adapter the caller sets; this binding only holds the view and
   * sets no adapter.
   */
  @NonNull
  public final ListView additionalHoursLV;

  @NonNull
  public final MaterialButton adlHoursAddBtn;

  @NonNull
  public final MaterialButton adlOkBtn;

  private DialogAdditionalHoursInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView additionalHoursInfoTitle, @NonNull ListView additionalHoursLV, @NonNull MaterialButton adlHoursAddBtn, @NonNull MaterialButton adlOkBtn) {
    this.rootView = rootView;
    this.additionalHoursInfoTitle = additionalHoursInfoTitle;
    this.additionalHoursLV = additionalHoursLV;
    this.adlHoursAddBtn = adlHoursAddBtn;
    this.adlOkBtn = adlOkBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdditionalHoursInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdditionalHoursInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the inflater can build layout parameters; attaching happens in the
    // next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_additional_hours_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalHoursInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id naming it.
    int id;
    // Four lookups in the order title, list, add button, OK button; the first one not found is the
    // one reported.
    missingId: {
      id = R.id.additionalHoursInfoTitle;
      TextView additionalHoursInfoTitle = rootView.findViewById(id);
      if (additionalHoursInfoTitle == null) {
        break missingId;
      }

      id = R.id.additionalHoursLV;
      ListView additionalHoursLV = rootView.findViewById(id);
      if (additionalHoursLV == null) {
        break missingId;
      }

      id = R.id.adlHoursAddBtn;
      MaterialButton adlHoursAddBtn = rootView.findViewById(id);
      if (adlHoursAddBtn == null) {
        break missingId;
      }

      id = R.id.adlOkBtn;
      MaterialButton adlOkBtn = rootView.findViewById(id);
      if (adlOkBtn == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout, even after all four
      // children were found.
      return new DialogAdditionalHoursInfoBinding((LinearLayout) rootView, additionalHoursInfoTitle, additionalHoursLV, adlHoursAddBtn, adlOkBtn);
    }
    // getResourceName gives a full name such as package:id/adlOkBtn, so the message names the view
    // rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
