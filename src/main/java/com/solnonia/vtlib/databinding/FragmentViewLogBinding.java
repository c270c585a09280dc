/*
 * Binds the views of the fragment_view_log layout to typed fields, so callers can reach them
 * without doing their own ID lookups. A caller either inflates the layout through inflate, which
 * may also attach it to a parent, or hands an already inflated tree to bind. bind resolves each
 * required ID under the given root, and the first ID that finds no view stops the work with a
 * NullPointerException naming that resource. The private constructor runs only after every lookup
 * has returned a view, so a finished binding never holds a null reference. The fields are final,
 * so one binding keeps the same view references for its whole life, and binding the same tree
 * again gives a new object that points at the same views.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.drivertraq.grid.GridView;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * Holds one final reference per exposed view. Instances come only from bind, because the
 * constructor is private, and inflate ends in bind as well, so both entry points share the same
 * checks and the same failure message.
 */
public final class FragmentViewLogBinding {
  /**
   * The view that bind was given, cast to CoordinatorLayout. It is kept private and handed out
   * through getRoot, not as a public field like the child views.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as the library's own AnnotationAutoCompleteTextView, so the layout must declare that
   * class, or a subclass of it, under this ID; a plain platform AutoCompleteTextView there would
   * throw ClassCastException inside bind.
   */
  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationTwoATV;

  @NonNull
  public final TextInputLayout annotationTwoWrapper;

  @NonNull
  public final ChipGroup chipGroupCoDrivers;

  @NonNull
  public final ChipGroup chipGroupExceptions;

  @NonNull
  public final TextView cycleTV;

  @NonNull
  public final RadioButton drivingEventCv;

  @NonNull
  public final TextInputEditText editEventLocationEt;

  @NonNull
  public final TextInputLayout editEventLocationIl;

  @NonNull
  public final TextInputEditText editEventOdometerEt;

  @NonNull
  public final LinearLayout editEventsOnGridLL;

  @NonNull
  public final MaterialButton editHistoryCancelBtn;

  @NonNull
  public final MaterialButton editHistoryDeActivateBtn;

  @NonNull
  public final MaterialButton editHistoryDeleteBtn;

  @NonNull
  public final MaterialButton editHistoryReActivateBtn;

  @NonNull
  public final MaterialButton editHistorySaveBtn;

  @NonNull
  public final TextView editOnGridDurationHandleEt;

  @NonNull
  public final TextView editOnGridLeftHandleTimeTv;

  @NonNull
  public final TextView editOnGridRightHandleTimeTv;

  /**
   * This and the other fab buttons use com.github.clans.fab.FloatingActionButton, the same library
   * as fabMenu, not the Material FloatingActionButton, so a Material button declared under one of
   * these IDs would fail the typed lookup in bind.
   */
  @NonNull
  public final FloatingActionButton fabAnnotateIncorrectDrivingButton;

  @NonNull
  public final FloatingActionButton fabCanDeferOffDutyHoursButton;

  @NonNull
  public final FloatingActionButton fabChangeCurrentDutyButton;

  @NonNull
  public final FloatingActionButton fabCreateDutyButton;

  @NonNull
  public final FloatingActionButton fabExceptionButton;

  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabRemarkButton;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView headerMileageLabel;

  @NonNull
  public final Spinner historyChangeReasonSp;

  @NonNull
  public final LinearLayout historyEditLegendsLL;

  /**
   * A RecyclerView shows nothing until a layout manager and an adapter have been set on it, and
   * the binding sets neither, so whatever uses this field has to supply both.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llCoDrivers;

  @NonNull
  public final LinearLayout llExceptions;

  @NonNull
  public final LinearLayout llListView;

  @NonNull
  public final LinearLayout llViolationsParent;

  @NonNull
  public final LinearLayout llViolationsWrapper;

  @NonNull
  public final LinearLayout logsViewLL;

  @NonNull
  public final TextInputLayout odometerLabel;

  @NonNull
  public final RadioButton offDutyEventCv;

  @NonNull
  public final RadioButton onDutyEventCv;

  @NonNull
  public final TextView puYmLegendTv;

  @NonNull
  public final AppCompatCheckBox showAllEventsCheckbox;

  @NonNull
  public final RadioButton sleeperEventCv;

  @NonNull
  public final TextView startHourTV;

  @NonNull
  public final RadioGroup statusRadioGroup;

  @NonNull
  public final TextView tvOffDutyDeferral;

  @NonNull
  public final TextView viewLogDateTV;

  @NonNull
  public final ImageButton viewLogLeftArrowIB;

  @NonNull
  public final ImageButton viewLogRightArrowIB;

  @NonNull
  public final RadioButton waitingAtWellEventCv;

  @NonNull
  public final TextView warningMessage;

  private FragmentViewLogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper,
      @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
      @NonNull TextInputLayout annotationTwoWrapper, @NonNull ChipGroup chipGroupCoDrivers,
      @NonNull ChipGroup chipGroupExceptions, @NonNull TextView cycleTV,
      @NonNull RadioButton drivingEventCv, @NonNull TextInputEditText editEventLocationEt,
      @NonNull TextInputLayout editEventLocationIl, @NonNull TextInputEditText editEventOdometerEt,
      @NonNull LinearLayout editEventsOnGridLL, @NonNull MaterialButton editHistoryCancelBtn,
      @NonNull MaterialButton editHistoryDeActivateBtn,
      @NonNull MaterialButton editHistoryDeleteBtn,
      @NonNull MaterialButton editHistoryReActivateBtn,
      @NonNull MaterialButton editHistorySaveBtn,
      @NonNull TextView editOnGridDurationHandleEt,
      @NonNull TextView editOnGridLeftHandleTimeTv,
      @NonNull TextView editOnGridRightHandleTimeTv,
      @NonNull LinearLayout editReasonFieldWrapper, @NonNull TextView emptyView,
      @NonNull FloatingActionButton fabAnnotateIncorrectDrivingButton,
      @NonNull FloatingActionButton fabCanDeferOffDutyHoursButton,
      @NonNull FloatingActionButton fabChangeCurrentDutyButton,
      @NonNull FloatingActionButton fabCreateDutyButton,
      @NonNull FloatingActionButton fabExceptionButton, @NonNull FloatingActionMenu fabMenu,
      @NonNull FloatingActionButton fabRemarkButton, @NonNull LinearLayout gridChart,
      @NonNull GridView gridView, @NonNull TextView headerMileageLabel,
      @NonNull Spinner historyChangeReasonSp, @NonNull LinearLayout historyEditLegendsLL,
      @NonNull TextView inactiveLegendTv, @NonNull RecyclerView list,
      @NonNull LinearLayout llCoDrivers, @NonNull LinearLayout llExceptions,
      @NonNull LinearLayout llListView, @NonNull LinearLayout llViolationsParent,
      @NonNull LinearLayout llViolationsWrapper, @NonNull LinearLayout logsViewLL,
      @NonNull TextInputLayout odometerLabel, @NonNull RadioButton offDutyEventCv,
      @NonNull RadioButton onDutyEventCv, @NonNull TextView puYmLegendTv,
      @NonNull AppCompatCheckBox showAllEventsCheckbox, @NonNull RadioButton sleeperEventCv,
      @NonNull TextView startHourTV, @NonNull RadioGroup statusRadioGroup,
      @NonNull TextView tvExceptionLbl, @NonNull TextView tvOffDutyDeferral,
      @NonNull TextView viewLogDateTV, @NonNull ImageButton viewLogLeftArrowIB,
      @NonNull ImageButton viewLogRightArrowIB, @NonNull RadioButton waitingAtWellEventCv,
      @NonNull TextView warningMessage, @NonNull LinearLayout wrapperScroll) {
    // Only references are stored; the views stay children of the tree under rootView, so any
    // change made through a field shows up in that tree. The binding neither detaches nor
    // recreates any of them.
    this.rootView = rootView;
    this.annotationOneATV = annotationOneATV;
    this.annotationTwoATV = annotationTwoATV;
    this.annotationTwoWrapper = annotationTwoWrapper;
    this.chipGroupCoDrivers = chipGroupCoDrivers;
    this.chipGroupExceptions = chipGroupExceptions;
    this.cycleTV = cycleTV;
    this.drivingEventCv = drivingEventCv;
    this.editEventLocationEt = editEventLocationEt;
    this.editEventLocationIl = editEventLocationIl;
    this.editEventOdometerEt = editEventOdometerEt;
    this.editEventsOnGridLL = editEventsOnGridLL;
    this.editHistoryCancelBtn = editHistoryCancelBtn;
    this.editHistoryDeActivateBtn = editHistoryDeActivateBtn;
    this.editHistoryDeleteBtn = editHistoryDeleteBtn;
    this.editHistoryReActivateBtn = editHistoryReActivateBtn;
    this.editHistorySaveBtn = editHistorySaveBtn;
    this.editOnGridDurationHandleEt = editOnGridDurationHandleEt;
    this.editOnGridLeftHandleTimeTv = editOnGridLeftHandleTimeTv;
    this.editOnGridRightHandleTimeTv = editOnGridRightHandleTimeTv;
    this.fabAnnotateIncorrectDrivingButton = fabAnnotateIncorrectDrivingButton;
    this.fabCanDeferOffDutyHoursButton = fabCanDeferOffDutyHoursButton;
    this.fabChangeCurrentDutyButton = fabChangeCurrentDutyButton;
    this.fabCreateDutyButton = fabCreateDutyButton;
    this.fabExceptionButton = fabExceptionButton;
    this.fabMenu = fabMenu;
    this.fabRemarkButton = fabRemarkButton;
    this.gridView = gridView;
    this.headerMileageLabel = headerMileageLabel;
    this.historyChangeReasonSp = historyChangeReasonSp;
    this.historyEditLegendsLL = historyEditLegendsLL;
    this.list = list;
    this.llCoDrivers = llCoDrivers;
    this.llExceptions = llExceptions;
    this.llListView = llListView;
    this.llViolationsParent = llViolationsParent;
    this.llViolationsWrapper = llViolationsWrapper;
    this.logsViewLL = logsViewLL;
    this.odometerLabel = odometerLabel;
    this.offDutyEventCv = offDutyEventCv;
    this.onDutyEventCv = onDutyEventCv;
    this.puYmLegendTv = puYmLegendTv;
    this.showAllEventsCheckbox = showAllEventsCheckbox;
    this.sleeperEventCv = sleeperEventCv;
    this.startHourTV = startHourTV;
    this.statusRadioGroup = statusRadioGroup;
    this.tvOffDutyDeferral = tvOffDutyDeferral;
    this.viewLogDateTV = viewLogDateTV;
    this.viewLogLeftArrowIB = viewLogLeftArrowIB;
    this.viewLogRightArrowIB = viewLogRightArrowIB;
    this.waitingAtWellEventCv = waitingAtWellEventCv;
    this.warningMessage = warningMessage;
  }

  /**
   * Returns the same CoordinatorLayout that bind received. Every field can be found again under it
   * by ID, and when inflate ran with attachToParent true, it is also the child that was added to
   * parent.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_view_log and binds the result in one step. parent may be null only when
   * attachToParent is false; with true and a null parent, the addView call below throws a
   * NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static FragmentViewLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. With false,
    // LayoutInflater returns the layout's own top view, not parent, and that top view is what bind
    // must cast to CoordinatorLayout. A non-null parent still supplies the layout parameters for
    // root during inflation.
    View root = inflater.inflate(R.layout.fragment_view_log, parent, false);
    // Attaching here adds root as the last child of parent, keeping the layout parameters that
    // were generated while inflating against parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so if a required ID is missing, root is already inside
    // parent when the NullPointerException leaves this method.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one made by inflate, as long as its root is a
   * CoordinatorLayout and every required ID is found at or below it. findViewById returns the
   * first match in the tree, so when an ID appears twice, the binding takes whichever view the
   * search reaches first.
   */
  @NonNull
  public static FragmentViewLogBinding bind(@NonNull View rootView) {
    // Looks up every required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block gives every failure a single exit. Each check runs break missingId, which
    // jumps past the return at the end of the block to the error lines after it; that return is
    // the only way out with a result. The lookups follow the alphabetical order of the ID names,
    // so when several views are missing, the one reported is the earliest name in that order.
    missingId: {
      // id is set before each lookup, not after, so on a break it still holds the ID that failed.
      // For example, if annotationOneATV is found but annotationOneWrapper is not, id is left at
      // R.id.annotationOneWrapper and the exception names that resource.
      id = R.id.annotationOneATV;
      // The generic findViewById takes its target type from this declaration. A view of an
      // unrelated class under the ID throws ClassCastException at this assignment instead of being
      // treated as missing, and that exception bypasses the missing-view message.
      AnnotationAutoCompleteTextView annotationOneATV = rootView.findViewById(id);
      if (annotationOneATV == null) {
        break missingId;
      }

      id = R.id.annotationOneWrapper;
      TextInputLayout annotationOneWrapper = rootView.findViewById(id);
      if (annotationOneWrapper == null) {
        break missingId;
      }

      id = R.id.annotationTwoATV;
      AnnotationAutoCompleteTextView annotationTwoATV = rootView.findViewById(id);
      if (annotationTwoATV == null) {
        break missingId;
      }

      id = R.id.annotationTwoWrapper;
      TextInputLayout annotationTwoWrapper = rootView.findViewById(id);
      if (annotationTwoWrapper == null) {
        break missingId;
      }

      id = R.id.chipGroupCoDrivers;
      ChipGroup chipGroupCoDrivers = rootView.findViewById(id);
      if (chipGroupCoDrivers == null) {
        break missingId;
      }

      id = R.id.chipGroupExceptions;
      ChipGroup chipGroupExceptions = rootView.findViewById(id);
      if (chipGroupExceptions == null) {
        break missingId;
      }

      id = R.id.cycleTV;
      TextView cycleTV = rootView.findViewById(id);
      if (cycleTV == null) {
        break missingId;
      }

      id = R.id.drivingEventCv;
      RadioButton drivingEventCv = rootView.findViewById(id);
      if (drivingEventCv == null) {
        break missingId;
      }

      id = R.id.editEventLocationEt;
      TextInputEditText editEventLocationEt = rootView.findViewById(id);
      if (editEventLocationEt == null) {
        break missingId;
      }

      id = R.id.editEventLocationIl;
      TextInputLayout editEventLocationIl = rootView.findViewById(id);
      if (editEventLocationIl == null) {
        break missingId;
      }

      id = R.id.editEventOdometerEt;
      TextInputEditText editEventOdometerEt = rootView.findViewById(id);
      if (editEventOdometerEt == null) {
        break missingId;
      }

      id = R.id.editEventsOnGridLL;
      LinearLayout editEventsOnGridLL = rootView.findViewById(id);
      if (editEventsOnGridLL == null) {
        break missingId;
      }

      id = R.id.editHistoryCancelBtn;
      MaterialButton editHistoryCancelBtn = rootView.findViewById(id);
      if (editHistoryCancelBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryDeActivateBtn;
      MaterialButton editHistoryDeActivateBtn = rootView.findViewById(id);
      if (editHistoryDeActivateBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryDeleteBtn;
      MaterialButton editHistoryDeleteBtn = rootView.findViewById(id);
      if (editHistoryDeleteBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryReActivateBtn;
      MaterialButton editHistoryReActivateBtn = rootView.findViewById(id);
      if (editHistoryReActivateBtn == null) {
        break missingId;
      }

      id = R.id.editHistorySaveBtn;
      MaterialButton editHistorySaveBtn = rootView.findViewById(id);
      if (editHistorySaveBtn == null) {
        break missingId;
      }

      id = R.id.editOnGridDurationHandleEt;
      TextView editOnGridDurationHandleEt = rootView.findViewById(id);
      if (editOnGridDurationHandleEt == null) {
        break missingId;
      }

      id = R.id.editOnGridLeftHandleTimeTv;
      TextView editOnGridLeftHandleTimeTv = rootView.findViewById(id);
      if (editOnGridLeftHandleTimeTv == null) {
        break missingId;
      }

      id = R.id.editOnGridRightHandleTimeTv;
      TextView editOnGridRightHandleTimeTv = rootView.findViewById(id);
      if (editOnGridRightHandleTimeTv == null) {
        break missingId;
      }

      // Required like every other lookup: its absence ends the bind with the same exception,
      // whether or not the view later gets a public field.
      id = R.id.editReasonFieldWrapper;
      LinearLayout editReasonFieldWrapper = rootView.findViewById(id);
      if (editReasonFieldWrapper == null) {
        break missingId;
      }

      // This ID comes from the platform's android.R, not the library's R, so the layout must give
      // this view the framework's empty ID. If it is absent, the error names it in the android
      // package, as android:id/empty.
      id = android.R.id.empty;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fabAnnotateIncorrectDrivingButton;
      FloatingActionButton fabAnnotateIncorrectDrivingButton = rootView.findViewById(id);
      if (fabAnnotateIncorrectDrivingButton == null) {
        break missingId;
      }

      id = R.id.fabCanDeferOffDutyHoursButton;
      FloatingActionButton fabCanDeferOffDutyHoursButton = rootView.findViewById(id);
      if (fabCanDeferOffDutyHoursButton == null) {
        break missingId;
      }

      id = R.id.fabChangeCurrentDutyButton;
      FloatingActionButton fabChangeCurrentDutyButton = rootView.findViewById(id);
      if (fabChangeCurrentDutyButton == null) {
        break missingId;
      }

      id = R.id.fabCreateDutyButton;
      FloatingActionButton fabCreateDutyButton = rootView.findViewById(id);
      if (fabCreateDutyButton == null) {
        break missingId;
      }

      id = R.id.fabExceptionButton;
      FloatingActionButton fabExceptionButton = rootView.findViewById(id);
      if (fabExceptionButton == null) {
        break missingId;
      }

      id = R.id.fabMenu;
      FloatingActionMenu fabMenu = rootView.findViewById(id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fabRemarkButton;
      FloatingActionButton fabRemarkButton = rootView.findViewById(id);
      if (fabRemarkButton == null) {
        break missingId;
      }

      // Also checked for presence only; an absent gridChart stops the bind before gridView is
      // looked up, because gridChart comes first in the lookup order.
      id = R.id.gridChart;
      LinearLayout gridChart = rootView.findViewById(id);
      if (gridChart == null) {
        break missingId;
      }

      id = R.id.gridView;
      // This is com.solnonia.drivertraq.grid.GridView, as imported, not android.widget.GridView.
      // A platform GridView under this ID would fail the cast.
      GridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.headerMileageLabel;
      TextView headerMileageLabel = rootView.findViewById(id);
      if (headerMileageLabel == null) {
        break missingId;
      }

      id = R.id.historyChangeReasonSp;
      Spinner historyChangeReasonSp = rootView.findViewById(id);
      if (historyChangeReasonSp == null) {
        break missingId;
      }

      id = R.id.historyEditLegendsLL;
      LinearLayout historyEditLegendsLL = rootView.findViewById(id);
      if (historyEditLegendsLL == null) {
        break missingId;
      }

      id = R.id.inactiveLegendTv;
      TextView inactiveLegendTv = rootView.findViewById(id);
      if (inactiveLegendTv == null) {
        break missingId;
      }

      // This is the library's R.id.list, unlike the platform ID used for the empty view above. A
      // view declared with the framework's list ID would not match here and would be reported as
      // missing.
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.llCoDrivers;
      LinearLayout llCoDrivers = rootView.findViewById(id);
      if (llCoDrivers == null) {
        break missingId;
      }

      id = R.id.llExceptions;
      LinearLayout llExceptions = rootView.findViewById(id);
      if (llExceptions == null) {
        break missingId;
      }

      id = R.id.llListView;
      LinearLayout llListView = rootView.findViewById(id);
      if (llListView == null) {
        break missingId;
      }

      id = R.id.llViolationsParent;
      LinearLayout llViolationsParent = rootView.findViewById(id);
      if (llViolationsParent == null) {
        break missingId;
      }

      id = R.id.llViolationsWrapper;
      LinearLayout llViolationsWrapper = rootView.findViewById(id);
      if (llViolationsWrapper == null) {
        break missingId;
      }

      id = R.id.logsViewLL;
      LinearLayout logsViewLL = rootView.findViewById(id);
      if (logsViewLL == null) {
        break missingId;
      }

      id = R.id.odometerLabel;
      TextInputLayout odometerLabel = rootView.findViewById(id);
      if (odometerLabel == null) {
        break missingId;
      }

      id = R.id.offDutyEventCv;
      RadioButton offDutyEventCv = rootView.findViewById(id);
      if (offDutyEventCv == null) {
        break missingId;
      }

      id = R.id.onDutyEventCv;
      RadioButton onDutyEventCv = rootView.findViewById(id);
      if (onDutyEventCv == null) {
        break missingId;
      }

      id = R.id.puYmLegendTv;
      TextView puYmLegendTv = rootView.findViewById(id);
      if (puYmLegendTv == null) {
        break missingId;
      }

      // The declared type is AppCompatCheckBox, so the view under this ID must be an instance of
      // that class at run time; any other check box class throws ClassCastException here.
      id = R.id.showAllEventsCheckbox;
      AppCompatCheckBox showAllEventsCheckbox = rootView.findViewById(id);
      if (showAllEventsCheckbox == null) {
        break missingId;
      }

      id = R.id.sleeperEventCv;
      RadioButton sleeperEventCv = rootView.findViewById(id);
      if (sleeperEventCv == null) {
        break missingId;
      }

      id = R.id.startHourTV;
      TextView startHourTV = rootView.findViewById(id);
      if (startHourTV == null) {
        break missingId;
      }

      id = R.id.statusRadioGroup;
      RadioGroup statusRadioGroup = rootView.findViewById(id);
      if (statusRadioGroup == null) {
        break missingId;
      }

      id = R.id.tvExceptionLbl;
      TextView tvExceptionLbl = rootView.findViewById(id);
      if (tvExceptionLbl == null) {
        break missingId;
      }

      id = R.id.tvOffDutyDeferral;
      TextView tvOffDutyDeferral = rootView.findViewById(id);
      if (tvOffDutyDeferral == null) {
        break missingId;
      }

      id = R.id.viewLogDateTV;
      TextView viewLogDateTV = rootView.findViewById(id);
      if (viewLogDateTV == null) {
        break missingId;
      }

      id = R.id.viewLogLeftArrowIB;
      ImageButton viewLogLeftArrowIB = rootView.findViewById(id);
      if (viewLogLeftArrowIB == null) {
        break missingId;
      }

      id = R.id.viewLogRightArrowIB;
      ImageButton viewLogRightArrowIB = rootView.findViewById(id);
      if (viewLogRightArrowIB == null) {
        break missingId;
      }

      id = R.id.waitingAtWellEventCv;
      RadioButton waitingAtWellEventCv = rootView.findViewById(id);
      if (waitingAtWellEventCv == null) {
        break missingId;
      }

      id = R.id.warningMessage;
      TextView warningMessage = rootView.findViewById(id);
      if (warningMessage == null) {
        break missingId;
      }

      // wrapperScroll is the last lookup, since its name sorts last. Getting past this check means
      // every required view was found, and the constructor call below runs.
      id = R.id.wrapperScroll;
      LinearLayout wrapperScroll = rootView.findViewById(id);
      if (wrapperScroll == null) {
        break missingId;
      }

      // The cast of rootView runs only after all lookups succeed. A tree that holds every ID but
      // whose root is not a CoordinatorLayout therefore fails with ClassCastException, not with
      // the missing-view message.
      return new FragmentViewLogBinding((CoordinatorLayout) rootView, annotationOneATV,
          annotationOneWrapper, annotationTwoATV, annotationTwoWrapper, chipGroupCoDrivers,
          chipGroupExceptions, cycleTV, drivingEventCv, editEventLocationEt, editEventLocationIl,
          editEventOdometerEt, editEventsOnGridLL, editHistoryCancelBtn, editHistoryDeActivateBtn,
          editHistoryDeleteBtn, editHistoryReActivateBtn, editHistorySaveBtn,
          editOnGridDurationHandleEt, editOnGridLeftHandleTimeTv, editOnGridRightHandleTimeTv,
          editReasonFieldWrapper, emptyView, fabAnnotateIncorrectDrivingButton,
          fabCanDeferOffDutyHoursButton, fabChangeCurrentDutyButton, fabCreateDutyButton,
          fabExceptionButton, fabMenu, fabRemarkButton, gridChart, gridView, headerMileageLabel,
          historyChangeReasonSp, historyEditLegendsLL, inactiveLegendTv, list, llCoDrivers,
          llExceptions, llListView, llViolationsParent, llViolationsWrapper, logsViewLL,
          odometerLabel, offDutyEventCv, onDutyEventCv, puYmLegendTv, showAllEventsCheckbox,
          sleeperEventCv, startHourTV, statusRadioGroup, tvExceptionLbl, tvOffDutyDeferral,
          viewLogDateTV, viewLogLeftArrowIB, viewLogRightArrowIB, waitingAtWellEventCv,
          warningMessage, wrapperScroll);
    }
    // Reached only through a break, with id holding the failed ID. getResourceName turns the
    // numeric ID into its full name of the form package:type/entry, so an absent warningMessage
    // gives a name ending in id/warningMessage, which is easier to trace than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it. A caller that
    // wants to recover from a layout lacking one of these views must catch it explicitly, and only
    // the first missing ID in lookup order appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
