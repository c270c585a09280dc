/*
 * Holds direct references to the dialog's views so callers can read and set the shift and status
 * inputs without repeated lookups. Callers get an instance from an inflate method, which inflates
 * the layout and hands its root to bind, or by calling bind on a root inflated elsewhere. bind
 * finds each required child by id and passes them all to the private constructor, so every public
 * field is set once and is non-null afterwards. If any id is not found, bind throws instead of
 * returning a partial binding.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

/**
 * Views of dialog_additional_hours: the work shift and its split into duty statuses.
 */
public final class DialogAdditionalHoursBinding {
  /**
   * Exposed only through getRoot; it is not looked up but cast from the view that bind receives.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView additionalHoursTitle;

  @NonNull
  public final RadioGroup addHourOptionsGroup;

  @NonNull
  public final TextView optionDesciption;

  @NonNull
  public final EditText workShifStartET;

  @NonNull
  public final EditText workShiftEndET;

  @NonNull
  public final LinearLayout drivingLL;

  @NonNull
  public final EditText onDrivingET;

  @NonNull
  public final EditText onDutyET;

  @NonNull
  public final EditText offDutyET;

  @NonNull
  public final LinearLayout sleeperLL;

  @NonNull
  public final EditText sleeperET;

  @NonNull
  public final MaterialButton adlHoursCancelBtn;

  @NonNull
  public final MaterialButton adlHoursSaveBtn;

  /**
   * Private so that instances come only from bind, which has already null-checked each child view
   * before calling it.
   */
  private DialogAdditionalHoursBinding(@NonNull LinearLayout rootView, @NonNull TextView additionalHoursTitle, @NonNull RadioGroup addHourOptionsGroup, @NonNull TextView optionDesciption, @NonNull EditText workShifStartET, @NonNull EditText workShiftEndET, @NonNull LinearLayout drivingLL, @NonNull EditText onDrivingET, @NonNull EditText onDutyET, @NonNull EditText offDutyET, @NonNull LinearLayout sleeperLL, @NonNull EditText sleeperET, @NonNull MaterialButton adlHoursCancelBtn, @NonNull MaterialButton adlHoursSaveBtn) {
    this.rootView = rootView;
    this.additionalHoursTitle = additionalHoursTitle;
    this.addHourOptionsGroup = addHourOptionsGroup;
    this.optionDesciption = optionDesciption;
    this.workShifStartET = workShifStartET;
    this.workShiftEndET = workShiftEndET;
    this.drivingLL = drivingLL;
    this.onDrivingET = onDrivingET;
    this.onDutyET = onDutyET;
    this.offDutyET = offDutyET;
    this.sleeperLL = sleeperLL;
    this.sleeperET = sleeperET;
    this.adlHoursCancelBtn = adlHoursCancelBtn;
    this.adlHoursSaveBtn = adlHoursSaveBtn;
  }

  /**
   * Returns the root of the layout; every bound field is this view or one of its descendants.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater does not turn the root's layout_ attributes into layout
   * parameters, and nothing is attached.
   */
  @NonNull
  public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for
    // parent's type, while adding the view is left to the next step; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_additional_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws only after the root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalHoursBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id naming it.
    int id;
    // Lookups run in ascending character order of the id names, so when several views are missing
    // the message names the first in that order, e.g. addHourOptionsGroup before workShiftEndET.
    missingId: {
      id = R.id.addHourOptionsGroup;
      // findViewById searches rootView and all its descendants, so the view may sit at any depth
      // in the layout.
      RadioGroup addHourOptionsGroup = rootView.findViewById(id);
      if (addHourOptionsGroup == null) {
        break missingId;
      }

      id = R.id.additionalHoursTitle;
      TextView additionalHoursTitle = rootView.findViewById(id);
      if (additionalHoursTitle == null) {
        break missingId;
      }

      id = R.id.adlHoursCancelBtn;
      MaterialButton adlHoursCancelBtn = rootView.findViewById(id);
      if (adlHoursCancelBtn == null) {
        break missingId;
      }

      id = R.id.adlHoursSaveBtn;
      MaterialButton adlHoursSaveBtn = rootView.findViewById(id);
      if (adlHoursSaveBtn == null) {
        break missingId;
      }

      id = R.id.drivingLL;
      LinearLayout drivingLL = rootView.findViewById(id);
      if (drivingLL == null) {
        break missingId;
      }

      id = R.id.offDutyET;
      EditText offDutyET = rootView.findViewById(id);
      if (offDutyET == null) {
        break missingId;
      }

      id = R.id.onDrivingET;
      EditText onDrivingET = rootView.findViewById(id);
      if (onDrivingET == null) {
        break missingId;
      }

      id = R.id.onDutyET;
      EditText onDutyET = rootView.findViewById(id);
      if (onDutyET == null) {
        break missingId;
      }

      id = R.id.optionDesciption;
      TextView optionDesciption = rootView.findViewById(id);
      if (optionDesciption == null) {
        break missingId;
      }

      id = R.id.sleeperET;
      EditText sleeperET = rootView.findViewById(id);
      if (sleeperET == null) {
        break missingId;
      }

      id = R.id.sleeperLL;
      LinearLayout sleeperLL = rootView.findViewById(id);
      if (sleeperLL == null) {
        break missingId;
      }

      id = R.id.workShifStartET;
      EditText workShifStartET = rootView.findViewById(id);
      if (workShifStartET == null) {
        break missingId;
      }

      id = R.id.workShiftEndET;
      EditText workShiftEndET = rootView.findViewById(id);
      if (workShiftEndET == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; the arguments follow
      // the constructor's parameter order, not the lookup order above.
      return new DialogAdditionalHoursBinding((LinearLayout) rootView, additionalHoursTitle, addHourOptionsGroup, optionDesciption, workShifStartET, workShiftEndET, drivingLL, onDrivingET, onDutyET, offDutyET, sleeperLL, sleeperET, adlHoursCancelBtn, adlHoursSaveBtn);
    }
    // Reached only after a break, when id still holds the view that was not found; getResourceName
    // turns it into a full package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no throws clause, and bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
