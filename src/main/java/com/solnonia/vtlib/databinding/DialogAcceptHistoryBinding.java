/*
 * Connects the inflated dialog_accept_history layout to typed fields. inflate always inflates
 * detached and then calls bind on the layout's own root. bind looks up each of the 49 views by id,
 * in the same order as the constructor's parameters, and hands them to the private constructor
 * together with the root cast to LinearLayout. A view missing from the tree makes bind throw a
 * NullPointerException naming its resource, so every binding that exists holds every view. Each
 * field is named exactly as its layout id is spelled.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;
import com.solnonia.vtlib.R;

/**
 * Views of dialog_accept_history: the original and the requested values of an edited event, side by side.
 */
public final class DialogAcceptHistoryBinding {
  /**
   * The inflated root itself, cast to LinearLayout in bind. A layout whose root is another view
   * type makes that cast throw ClassCastException instead of returning a binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named exactly as its id, capital W included; it is the first view bind checks.
   */
  @NonNull
  public final TextView WorkShiftEndChangeTV;

  /**
   * A TextView like most fields here; bind fails at its second check when this view is missing.
   */
  @NonNull
  public final TextView actionMessageTV;

  /**
   * Typed as the custom AnnotationAutoCompleteTextView; every other field is either a TextView or
   * a LinearLayout.
   */
  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView drivingDurationChangeTV;

  /**
   * LinearLayout fields such as this one are bound as containers. Their children, where those are
   * fields too, are looked up separately from rootView, not from the container.
   */
  @NonNull
  public final LinearLayout eventCoDriverNameLL;

  @NonNull
  public final TextView eventCoDriverNameTV;

  @NonNull
  public final LinearLayout eventDrivingDurationLL;

  @NonNull
  public final LinearLayout eventEndTimeLL;

  @NonNull
  public final TextView eventEndTimeTV;

  @NonNull
  public final LinearLayout eventEquipmentIdLL;

  @NonNull
  public final TextView eventEquipmentIdTV;

  /**
   * eventFromChangesTV, eventFromLL and eventFromOriginalTV share the From prefix, but each is
   * found on its own. If any one of them is missing, bind fails even when the others exist.
   */
  @NonNull
  public final TextView eventFromChangesTV;

  @NonNull
  public final LinearLayout eventFromLL;

  /**
   * Matched with eventFromChangesTV by name only: the binding keeps no link between them, and the
   * layout decides where each one sits.
   */
  @NonNull
  public final TextView eventFromOriginalTV;

  @NonNull
  public final LinearLayout eventHeaderLL;

  @NonNull
  public final LinearLayout eventLocationFromLL;

  @NonNull
  public final TextView eventLocationFromTV;

  @NonNull
  public final LinearLayout eventLocationToLL;

  @NonNull
  public final TextView eventLocationToTV;

  @NonNull
  public final TextView eventNoteChangesTV;

  @NonNull
  public final LinearLayout eventNoteLL;

  @NonNull
  public final TextView eventNoteOriginalTV;

  @NonNull
  public final TextView eventOdometerChangesTV;

  @NonNull
  public final LinearLayout eventOdometerLL;

  /**
   * Public and final, so callers can change the view's text or visibility but cannot swap the view
   * the field points to.
   */
  @NonNull
  public final TextView eventOdometerOriginalTV;

  @NonNull
  public final LinearLayout eventOffDutyDurationLL;

  @NonNull
  public final LinearLayout eventOnDutyDurationLL;

  @NonNull
  public final TextView eventReasonChangesTV;

  @NonNull
  public final LinearLayout eventReasonLL;

  @NonNull
  public final TextView eventReasonOriginalTV;

  @NonNull
  public final TextView eventSleeperDurationChangeTV;

  @NonNull
  public final LinearLayout eventSleeperDurationLL;

  @NonNull
  public final TextView eventStartTimeChangesTV;

  @NonNull
  public final LinearLayout eventStartTimeLL;

  @NonNull
  public final TextView eventStartTimeOriginalTV;

  @NonNull
  public final TextView eventTypeChangesTV;

  @NonNull
  public final LinearLayout eventTypeLL;

  @NonNull
  public final TextView eventTypeOriginalTV;

  @NonNull
  public final LinearLayout eventVehicleMilesLL;

  @NonNull
  public final TextView eventVehicleMilesTV;

  @NonNull
  public final LinearLayout eventVinLL;

  @NonNull
  public final TextView eventVinTV;

  @NonNull
  public final LinearLayout eventWorkShiftEndLL;

  /**
   * Visibility set on this container applies to everything inside it in the layout.
   */
  @NonNull
  public final LinearLayout eventWorkShiftStartLL;

  @NonNull
  public final TextView offDutyDurationChangeTV;

  @NonNull
  public final TextView onDutyDurationChangeTV;

  /**
   * Named workShifDurationChangeTV, as is its id R.id.workShifDurationChangeTV, and code referring
   * to it must use this spelling.
   */
  @NonNull
  public final TextView workShifDurationChangeTV;

  @NonNull
  public final TextView workShiftStartChangeTV;

  /**
   * Private, so bind is the only way in. bind calls it only after every lookup has succeeded, so
   * none of the arguments is null.
   */
  private DialogAcceptHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView WorkShiftEndChangeTV, @NonNull TextView actionMessageTV, @NonNull AnnotationAutoCompleteTextView annotationOneATV, @NonNull TextView dialogTitle, @NonNull TextView drivingDurationChangeTV, @NonNull LinearLayout eventCoDriverNameLL, @NonNull TextView eventCoDriverNameTV, @NonNull LinearLayout eventDrivingDurationLL, @NonNull LinearLayout eventEndTimeLL, @NonNull TextView eventEndTimeTV, @NonNull LinearLayout eventEquipmentIdLL, @NonNull TextView eventEquipmentIdTV, @NonNull TextView eventFromChangesTV, @NonNull LinearLayout eventFromLL, @NonNull TextView eventFromOriginalTV, @NonNull LinearLayout eventHeaderLL, @NonNull LinearLayout eventLocationFromLL, @NonNull TextView eventLocationFromTV, @NonNull LinearLayout eventLocationToLL, @NonNull TextView eventLocationToTV, @NonNull TextView eventNoteChangesTV, @NonNull LinearLayout eventNoteLL, @NonNull TextView eventNoteOriginalTV, @NonNull TextView eventOdometerChangesTV, @NonNull LinearLayout eventOdometerLL, @NonNull TextView eventOdometerOriginalTV, @NonNull LinearLayout eventOffDutyDurationLL, @NonNull LinearLayout eventOnDutyDurationLL, @NonNull TextView eventReasonChangesTV, @NonNull LinearLayout eventReasonLL, @NonNull TextView eventReasonOriginalTV, @NonNull TextView eventSleeperDurationChangeTV, @NonNull LinearLayout eventSleeperDurationLL, @NonNull TextView eventStartTimeChangesTV, @NonNull LinearLayout eventStartTimeLL, @NonNull TextView eventStartTimeOriginalTV, @NonNull TextView eventTypeChangesTV, @NonNull LinearLayout eventTypeLL, @NonNull TextView eventTypeOriginalTV, @NonNull LinearLayout eventVehicleMilesLL, @NonNull TextView eventVehicleMilesTV, @NonNull LinearLayout eventVinLL, @NonNull TextView eventVinTV, @NonNull LinearLayout eventWorkShiftEndLL, @NonNull LinearLayout eventWorkShiftStartLL, @NonNull TextView offDutyDurationChangeTV, @NonNull TextView onDutyDurationChangeTV, @NonNull TextView workShifDurationChangeTV, @NonNull TextView workShiftStartChangeTV) {
    // Kept private and exposed through getRoot.
    this.rootView = rootView;
    // Every field is final and assigned exactly once, here.
    this.WorkShiftEndChangeTV = WorkShiftEndChangeTV;
    this.actionMessageTV = actionMessageTV;
    this.annotationOneATV = annotationOneATV;
    this.dialogTitle = dialogTitle;
    this.drivingDurationChangeTV = drivingDurationChangeTV;
    this.eventCoDriverNameLL = eventCoDriverNameLL;
    this.eventCoDriverNameTV = eventCoDriverNameTV;
    this.eventDrivingDurationLL = eventDrivingDurationLL;
    this.eventEndTimeLL = eventEndTimeLL;
    this.eventEndTimeTV = eventEndTimeTV;
    this.eventEquipmentIdLL = eventEquipmentIdLL;
    this.eventEquipmentIdTV = eventEquipmentIdTV;
    this.eventFromChangesTV = eventFromChangesTV;
    this.eventFromLL = eventFromLL;
    this.eventFromOriginalTV = eventFromOriginalTV;
    this.eventHeaderLL = eventHeaderLL;
    this.eventLocationFromLL = eventLocationFromLL;
    this.eventLocationFromTV = eventLocationFromTV;
    this.eventLocationToLL = eventLocationToLL;
    this.eventLocationToTV = eventLocationToTV;
    this.eventNoteChangesTV = eventNoteChangesTV;
    this.eventNoteLL = eventNoteLL;
    this.eventNoteOriginalTV = eventNoteOriginalTV;
    this.eventOdometerChangesTV = eventOdometerChangesTV;
    this.eventOdometerLL = eventOdometerLL;
    this.eventOdometerOriginalTV = eventOdometerOriginalTV;
    this.eventOffDutyDurationLL = eventOffDutyDurationLL;
    this.eventOnDutyDurationLL = eventOnDutyDurationLL;
    this.eventReasonChangesTV = eventReasonChangesTV;
    this.eventReasonLL = eventReasonLL;
    this.eventReasonOriginalTV = eventReasonOriginalTV;
    this.eventSleeperDurationChangeTV = eventSleeperDurationChangeTV;
    this.eventSleeperDurationLL = eventSleeperDurationLL;
    this.eventStartTimeChangesTV = eventStartTimeChangesTV;
    this.eventStartTimeLL = eventStartTimeLL;
    this.eventStartTimeOriginalTV = eventStartTimeOriginalTV;
    this.eventTypeChangesTV = eventTypeChangesTV;
    this.eventTypeLL = eventTypeLL;
    this.eventTypeOriginalTV = eventTypeOriginalTV;
    this.eventVehicleMilesLL = eventVehicleMilesLL;
    this.eventVehicleMilesTV = eventVehicleMilesTV;
    this.eventVinLL = eventVinLL;
    this.eventVinTV = eventVinTV;
    this.eventWorkShiftEndLL = eventWorkShiftEndLL;
    this.eventWorkShiftStartLL = eventWorkShiftStartLL;
    this.offDutyDurationChangeTV = offDutyDurationChangeTV;
    this.onDutyDurationChangeTV = onDutyDurationChangeTV;
    this.workShifDurationChangeTV = workShifDurationChangeTV;
    this.workShiftStartChangeTV = workShiftStartChangeTV;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAcceptHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAcceptHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false. With true, LayoutInflater would return the parent
    // instead of the layout's root, and bind would then run on the parent.
    View root = inflater.inflate(R.layout.dialog_accept_history, parent, false);
    // Attaching is done by hand so that the parent still gets the view when asked; a null parent
    // with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds on the layout root, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static DialogAcceptHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id naming it.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below. The return
    // inside the block is reached only when every lookup succeeds.
    missingId: {
      // findViewById checks rootView itself and then its descendants, and returns null when none
      // of them has this id.
      id = R.id.WorkShiftEndChangeTV;
      TextView WorkShiftEndChangeTV = rootView.findViewById(id);
      if (WorkShiftEndChangeTV == null) {
        break missingId;
      }

      id = R.id.actionMessageTV;
      TextView actionMessageTV = rootView.findViewById(id);
      if (actionMessageTV == null) {
        break missingId;
      }

      id = R.id.annotationOneATV;
      // The generic findViewById casts to AnnotationAutoCompleteTextView on assignment, so a
      // different class under this id throws ClassCastException here instead of breaking out.
      AnnotationAutoCompleteTextView annotationOneATV = rootView.findViewById(id);
      if (annotationOneATV == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.drivingDurationChangeTV;
      TextView drivingDurationChangeTV = rootView.findViewById(id);
      if (drivingDurationChangeTV == null) {
        break missingId;
      }

      // The first LinearLayout lookup; the LinearLayout and TextView lookups differ only in the
      // type the result is cast to.
      id = R.id.eventCoDriverNameLL;
      LinearLayout eventCoDriverNameLL = rootView.findViewById(id);
      if (eventCoDriverNameLL == null) {
        break missingId;
      }

      id = R.id.eventCoDriverNameTV;
      TextView eventCoDriverNameTV = rootView.findViewById(id);
      if (eventCoDriverNameTV == null) {
        break missingId;
      }

      id = R.id.eventDrivingDurationLL;
      LinearLayout eventDrivingDurationLL = rootView.findViewById(id);
      if (eventDrivingDurationLL == null) {
        break missingId;
      }

      id = R.id.eventEndTimeLL;
      LinearLayout eventEndTimeLL = rootView.findViewById(id);
      if (eventEndTimeLL == null) {
        break missingId;
      }

      id = R.id.eventEndTimeTV;
      TextView eventEndTimeTV = rootView.findViewById(id);
      if (eventEndTimeTV == null) {
        break missingId;
      }

      id = R.id.eventEquipmentIdLL;
      LinearLayout eventEquipmentIdLL = rootView.findViewById(id);
      if (eventEquipmentIdLL == null) {
        break missingId;
      }

      id = R.id.eventEquipmentIdTV;
      TextView eventEquipmentIdTV = rootView.findViewById(id);
      if (eventEquipmentIdTV == null) {
        break missingId;
      }

      // The lookups follow the constructor's parameter order, which matches the fields' name order
      // with uppercase before lowercase.
      id = R.id.eventFromChangesTV;
      TextView eventFromChangesTV = rootView.findViewById(id);
      if (eventFromChangesTV == null) {
        break missingId;
      }

      id = R.id.eventFromLL;
      LinearLayout eventFromLL = rootView.findViewById(id);
      if (eventFromLL == null) {
        break missingId;
      }

      id = R.id.eventFromOriginalTV;
      TextView eventFromOriginalTV = rootView.findViewById(id);
      if (eventFromOriginalTV == null) {
        break missingId;
      }

      // Checked like every other view, so a tree lacking it fails bind even though no other field
      // depends on it.
      id = R.id.eventHeaderLL;
      LinearLayout eventHeaderLL = rootView.findViewById(id);
      if (eventHeaderLL == null) {
        break missingId;
      }

      id = R.id.eventLocationFromLL;
      LinearLayout eventLocationFromLL = rootView.findViewById(id);
      if (eventLocationFromLL == null) {
        break missingId;
      }

      id = R.id.eventLocationFromTV;
      TextView eventLocationFromTV = rootView.findViewById(id);
      if (eventLocationFromTV == null) {
        break missingId;
      }

      id = R.id.eventLocationToLL;
      LinearLayout eventLocationToLL = rootView.findViewById(id);
      if (eventLocationToLL == null) {
        break missingId;
      }

      id = R.id.eventLocationToTV;
      TextView eventLocationToTV = rootView.findViewById(id);
      if (eventLocationToTV == null) {
        break missingId;
      }

      id = R.id.eventNoteChangesTV;
      TextView eventNoteChangesTV = rootView.findViewById(id);
      if (eventNoteChangesTV == null) {
        break missingId;
      }

      id = R.id.eventNoteLL;
      LinearLayout eventNoteLL = rootView.findViewById(id);
      if (eventNoteLL == null) {
        break missingId;
      }

      id = R.id.eventNoteOriginalTV;
      TextView eventNoteOriginalTV = rootView.findViewById(id);
      if (eventNoteOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventOdometerChangesTV;
      TextView eventOdometerChangesTV = rootView.findViewById(id);
      if (eventOdometerChangesTV == null) {
        break missingId;
      }

      id = R.id.eventOdometerLL;
      LinearLayout eventOdometerLL = rootView.findViewById(id);
      if (eventOdometerLL == null) {
        break missingId;
      }

      id = R.id.eventOdometerOriginalTV;
      TextView eventOdometerOriginalTV = rootView.findViewById(id);
      if (eventOdometerOriginalTV == null) {
        break missingId;
      }

      // When several views are missing, the error names the first one in this order. For example,
      // if eventOffDutyDurationLL and eventVinTV are both absent, the message names
      // eventOffDutyDurationLL.
      id = R.id.eventOffDutyDurationLL;
      LinearLayout eventOffDutyDurationLL = rootView.findViewById(id);
      if (eventOffDutyDurationLL == null) {
        break missingId;
      }

      id = R.id.eventOnDutyDurationLL;
      LinearLayout eventOnDutyDurationLL = rootView.findViewById(id);
      if (eventOnDutyDurationLL == null) {
        break missingId;
      }

      id = R.id.eventReasonChangesTV;
      TextView eventReasonChangesTV = rootView.findViewById(id);
      if (eventReasonChangesTV == null) {
        break missingId;
      }

      id = R.id.eventReasonLL;
      LinearLayout eventReasonLL = rootView.findViewById(id);
      if (eventReasonLL == null) {
        break missingId;
      }

      id = R.id.eventReasonOriginalTV;
      TextView eventReasonOriginalTV = rootView.findViewById(id);
      if (eventReasonOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventSleeperDurationChangeTV;
      TextView eventSleeperDurationChangeTV = rootView.findViewById(id);
      if (eventSleeperDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.eventSleeperDurationLL;
      LinearLayout eventSleeperDurationLL = rootView.findViewById(id);
      if (eventSleeperDurationLL == null) {
        break missingId;
      }

      // Views found so far live only in locals, and the fields are set solely by the constructor,
      // so a failed bind leaves no half-filled binding.
      id = R.id.eventStartTimeChangesTV;
      TextView eventStartTimeChangesTV = rootView.findViewById(id);
      if (eventStartTimeChangesTV == null) {
        break missingId;
      }

      id = R.id.eventStartTimeLL;
      LinearLayout eventStartTimeLL = rootView.findViewById(id);
      if (eventStartTimeLL == null) {
        break missingId;
      }

      id = R.id.eventStartTimeOriginalTV;
      TextView eventStartTimeOriginalTV = rootView.findViewById(id);
      if (eventStartTimeOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventTypeChangesTV;
      TextView eventTypeChangesTV = rootView.findViewById(id);
      if (eventTypeChangesTV == null) {
        break missingId;
      }

      id = R.id.eventTypeLL;
      LinearLayout eventTypeLL = rootView.findViewById(id);
      if (eventTypeLL == null) {
        break missingId;
      }

      id = R.id.eventTypeOriginalTV;
      TextView eventTypeOriginalTV = rootView.findViewById(id);
      if (eventTypeOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventVehicleMilesLL;
      LinearLayout eventVehicleMilesLL = rootView.findViewById(id);
      if (eventVehicleMilesLL == null) {
        break missingId;
      }

      id = R.id.eventVehicleMilesTV;
      TextView eventVehicleMilesTV = rootView.findViewById(id);
      if (eventVehicleMilesTV == null) {
        break missingId;
      }

      id = R.id.eventVinLL;
      LinearLayout eventVinLL = rootView.findViewById(id);
      if (eventVinLL == null) {
        break missingId;
      }

      // When an id occurs more than once in the tree, findViewById returns the first match of its
      // depth-first search, and that view is the one bound.
      id = R.id.eventVinTV;
      TextView eventVinTV = rootView.findViewById(id);
      if (eventVinTV == null) {
        break missingId;
      }

      id = R.id.eventWorkShiftEndLL;
      LinearLayout eventWorkShiftEndLL = rootView.findViewById(id);
      if (eventWorkShiftEndLL == null) {
        break missingId;
      }

      id = R.id.eventWorkShiftStartLL;
      LinearLayout eventWorkShiftStartLL = rootView.findViewById(id);
      if (eventWorkShiftStartLL == null) {
        break missingId;
      }

      id = R.id.offDutyDurationChangeTV;
      TextView offDutyDurationChangeTV = rootView.findViewById(id);
      if (offDutyDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.onDutyDurationChangeTV;
      TextView onDutyDurationChangeTV = rootView.findViewById(id);
      if (onDutyDurationChangeTV == null) {
        break missingId;
      }

      // The R.id constant exists if any layout in the app declares the id. This check catches a
      // tree passed to bind that lacks it.
      id = R.id.workShifDurationChangeTV;
      TextView workShifDurationChangeTV = rootView.findViewById(id);
      if (workShifDurationChangeTV == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all 49 views were found.
      id = R.id.workShiftStartChangeTV;
      TextView workShiftStartChangeTV = rootView.findViewById(id);
      if (workShiftStartChangeTV == null) {
        break missingId;
      }

      // The root's type is not checked until here: bind on a view that is not a LinearLayout
      // passes every lookup and then throws ClassCastException.
      return new DialogAcceptHistoryBinding((LinearLayout) rootView, WorkShiftEndChangeTV, actionMessageTV, annotationOneATV, dialogTitle, drivingDurationChangeTV, eventCoDriverNameLL, eventCoDriverNameTV, eventDrivingDurationLL, eventEndTimeLL, eventEndTimeTV, eventEquipmentIdLL, eventEquipmentIdTV, eventFromChangesTV, eventFromLL, eventFromOriginalTV, eventHeaderLL, eventLocationFromLL, eventLocationFromTV, eventLocationToLL, eventLocationToTV, eventNoteChangesTV, eventNoteLL, eventNoteOriginalTV, eventOdometerChangesTV, eventOdometerLL, eventOdometerOriginalTV, eventOffDutyDurationLL, eventOnDutyDurationLL, eventReasonChangesTV, eventReasonLL, eventReasonOriginalTV, eventSleeperDurationChangeTV, eventSleeperDurationLL, eventStartTimeChangesTV, eventStartTimeLL, eventStartTimeOriginalTV, eventTypeChangesTV, eventTypeLL, eventTypeOriginalTV, eventVehicleMilesLL, eventVehicleMilesTV, eventVinLL, eventVinTV, eventWorkShiftEndLL, eventWorkShiftStartLL, offDutyDurationChangeTV, onDutyDurationChangeTV, workShifDurationChangeTV, workShiftStartChangeTV);
    }
    // Turns the numeric id into its full resource name, package:type/entry, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
