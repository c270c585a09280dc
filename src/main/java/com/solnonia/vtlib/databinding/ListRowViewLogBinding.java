/*
 * Holds typed references to every view of one log-row layout, so callers reach them through fields
 * instead of repeated lookups. Either inflate overload turns the layout resource into a view tree
 * and hands its root to bind. bind finds each of the eighteen child views by id, stops at the
 * first one that is absent, and passes them with the root to the private constructor. After that
 * the instance only stores the references, and getRoot returns the LinearLayout to place in a list
 * or parent.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnonia.vtlib.R;

/**
 * Views of list_row_view_log: one event of the log, its cycle-reset variant and its edit buttons.
 */
public final class ListRowViewLogBinding {
  /**
   * Root of the row, kept private and reached through getRoot; bind fills it by casting the view
   * it is given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listViewRowNumTV;

  @NonNull
  public final TextView listViewBeginTimeTV;

  @NonNull
  public final TextView listViewDutyChip;

  @NonNull
  public final TextView listViewDurationTV;

  @NonNull
  public final TextView listViewLocationTV;

  @NonNull
  public final TextView listViewOdometerTV;

  @NonNull
  public final TextView listViewNotesTV;

  @NonNull
  public final TableRow listViewNonCycleResetLL;

  @NonNull
  public final TableRow listViewCycleResetLL;

  @NonNull
  public final TextView tvCycleResetStatus;

  @NonNull
  public final TextView tvCycleResetTimestamp;

  @NonNull
  public final TextView tvCycleHours;

  @NonNull
  public final TextView tvCycleText;

  @NonNull
  public final LinearLayout llViolationsWrapper;

  @NonNull
  public final Button editEventsBtn;

  @NonNull
  public final Button deleteEventsBtn;

  @NonNull
  public final Button expandEditHistoryBtn;

  @NonNull
  public final Button collapseEditHistoryBtn;

  /**
   * Private so that instances come only from bind, after every view has been checked non-null; it
   * only copies each argument into the field of the same name.
   */
  private ListRowViewLogBinding(@NonNull LinearLayout rootView, @NonNull TextView listViewRowNumTV, @NonNull TextView listViewBeginTimeTV, @NonNull TextView listViewDutyChip, @NonNull TextView listViewDurationTV, @NonNull TextView listViewLocationTV, @NonNull TextView listViewOdometerTV, @NonNull TextView listViewNotesTV, @NonNull TableRow listViewNonCycleResetLL, @NonNull TableRow listViewCycleResetLL, @NonNull TextView tvCycleResetStatus, @NonNull TextView tvCycleResetTimestamp, @NonNull TextView tvCycleHours, @NonNull TextView tvCycleText, @NonNull LinearLayout llViolationsWrapper, @NonNull Button editEventsBtn, @NonNull Button deleteEventsBtn, @NonNull Button expandEditHistoryBtn, @NonNull Button collapseEditHistoryBtn) {
    this.rootView = rootView;
    this.listViewRowNumTV = listViewRowNumTV;
    this.listViewBeginTimeTV = listViewBeginTimeTV;
    this.listViewDutyChip = listViewDutyChip;
    this.listViewDurationTV = listViewDurationTV;
    this.listViewLocationTV = listViewLocationTV;
    this.listViewOdometerTV = listViewOdometerTV;
    this.listViewNotesTV = listViewNotesTV;
    this.listViewNonCycleResetLL = listViewNonCycleResetLL;
    this.listViewCycleResetLL = listViewCycleResetLL;
    this.tvCycleResetStatus = tvCycleResetStatus;
    this.tvCycleResetTimestamp = tvCycleResetTimestamp;
    this.tvCycleHours = tvCycleHours;
    this.tvCycleText = tvCycleText;
    this.llViolationsWrapper = llViolationsWrapper;
    this.editEventsBtn = editEventsBtn;
    this.deleteEventsBtn = deleteEventsBtn;
    this.expandEditHistoryBtn = expandEditHistoryBtn;
    this.collapseEditHistoryBtn = collapseEditHistoryBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a detached row: there is no parent, so the root gets no layout params from one, and
   * nothing is attached.
   */
  @NonNull
  public static ListRowViewLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since it is dereferenced to add the row.
   */
  @NonNull
  public static ListRowViewLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards lets the parent supply layout params while
    // the returned root stays the row itself; inflating with attach true would return the parent
    // instead, which bind would then search and cast.
    View root = inflater.inflate(R.layout.list_row_view_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated row; the lookups run in alphabetical order of id name, and only the
   * first missing view is reported even if several are absent.
   */
  @NonNull
  public static ListRowViewLogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id naming it.
    int id;
    missingId: {
      id = R.id.collapseEditHistoryBtn;
      Button collapseEditHistoryBtn = rootView.findViewById(id);
      if (collapseEditHistoryBtn == null) {
        break missingId;
      }

      // Example: if the collapse button is found but this one is not, the block exits with id
      // still equal to R.id.deleteEventsBtn, and that is the name reported below.
      id = R.id.deleteEventsBtn;
      Button deleteEventsBtn = rootView.findViewById(id);
      if (deleteEventsBtn == null) {
        break missingId;
      }

      id = R.id.editEventsBtn;
      Button editEventsBtn = rootView.findViewById(id);
      if (editEventsBtn == null) {
        break missingId;
      }

      id = R.id.expandEditHistoryBtn;
      Button expandEditHistoryBtn = rootView.findViewById(id);
      if (expandEditHistoryBtn == null) {
        break missingId;
      }

      id = R.id.listViewBeginTimeTV;
      TextView listViewBeginTimeTV = rootView.findViewById(id);
      if (listViewBeginTimeTV == null) {
        break missingId;
      }

      id = R.id.listViewCycleResetLL;
      TableRow listViewCycleResetLL = rootView.findViewById(id);
      if (listViewCycleResetLL == null) {
        break missingId;
      }

      id = R.id.listViewDurationTV;
      TextView listViewDurationTV = rootView.findViewById(id);
      if (listViewDurationTV == null) {
        break missingId;
      }

      id = R.id.listViewDutyChip;
      TextView listViewDutyChip = rootView.findViewById(id);
      if (listViewDutyChip == null) {
        break missingId;
      }

      id = R.id.listViewLocationTV;
      TextView listViewLocationTV = rootView.findViewById(id);
      if (listViewLocationTV == null) {
        break missingId;
      }

      id = R.id.listViewNonCycleResetLL;
      TableRow listViewNonCycleResetLL = rootView.findViewById(id);
      if (listViewNonCycleResetLL == null) {
        break missingId;
      }

      id = R.id.listViewNotesTV;
      TextView listViewNotesTV = rootView.findViewById(id);
      if (listViewNotesTV == null) {
        break missingId;
      }

      id = R.id.listViewOdometerTV;
      TextView listViewOdometerTV = rootView.findViewById(id);
      if (listViewOdometerTV == null) {
        break missingId;
      }

      id = R.id.listViewRowNumTV;
      TextView listViewRowNumTV = rootView.findViewById(id);
      if (listViewRowNumTV == null) {
        break missingId;
      }

      id = R.id.llViolationsWrapper;
      LinearLayout llViolationsWrapper = rootView.findViewById(id);
      if (llViolationsWrapper == null) {
        break missingId;
      }

      id = R.id.tvCycleHours;
      TextView tvCycleHours = rootView.findViewById(id);
      if (tvCycleHours == null) {
        break missingId;
      }

      id = R.id.tvCycleResetStatus;
      TextView tvCycleResetStatus = rootView.findViewById(id);
      if (tvCycleResetStatus == null) {
        break missingId;
      }

      id = R.id.tvCycleResetTimestamp;
      TextView tvCycleResetTimestamp = rootView.findViewById(id);
      if (tvCycleResetTimestamp == null) {
        break missingId;
      }

      id = R.id.tvCycleText;
      TextView tvCycleText = rootView.findViewById(id);
      if (tvCycleText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException if
      // the given root is not a LinearLayout.
      return new ListRowViewLogBinding((LinearLayout) rootView, listViewRowNumTV, listViewBeginTimeTV, listViewDutyChip, listViewDurationTV, listViewLocationTV, listViewOdometerTV, listViewNotesTV, listViewNonCycleResetLL, listViewCycleResetLL, tvCycleResetStatus, tvCycleResetTimestamp, tvCycleHours, tvCycleText, llViolationsWrapper, editEventsBtn, deleteEventsBtn, expandEditHistoryBtn, collapseEditHistoryBtn);
    }
    // getResourceName gives the full name made of package, type and entry, ending in
    // id/deleteEventsBtn in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, which matches the @NonNull contract of the field that could
    // not be filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
