/*
 * Gives typed access to the views of the hos_recap_row_item layout, whose root must be a
 * RelativeLayout. inflate always inflates without attaching, adds the view to parent only on
 * request, then calls bind. bind looks up thirteen ids in order and either builds the binding or
 * throws a NullPointerException naming the first missing id. Twelve of those views become public
 * fields; rowDayContainer is only checked for presence.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.solnonia.vtlib.R;

public final class HosRecapRowItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so only the View API is available without a cast.
   */
  @NonNull
  public final View currentDayBarView;

  @NonNull
  public final LinearLayout llRecapCycleReset;

  /**
   * Despite the ll prefix this is a FlexboxLayout, and bind's lookup yields that type, so the
   * layout must declare a FlexboxLayout under this id.
   */
  @NonNull
  public final FlexboxLayout llTotalHoursWorkPreviousDays;

  @NonNull
  public final TextView tvRecapAddlHoursWorked;

  @NonNull
  public final TextView tvRecapAvailableTime;

  @NonNull
  public final TextView tvRecapCycleReset;

  @NonNull
  public final TextView tvRecapDay;

  @NonNull
  public final TextView tvRecapGainTime;

  @NonNull
  public final TextView tvRecapHoursWorked;

  @NonNull
  public final TextView tvRecapLastDays;

  @NonNull
  public final TextView tvTotalHoursWorkPreviousDays;

  @NonNull
  public final TextView tvTotalHoursWorkPreviousDaysLabel;

  /**
   * rowDayContainer is accepted but not stored; every other view argument is assigned to a field
   * of the same name.
   */
  private HosRecapRowItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View currentDayBarView, @NonNull LinearLayout llRecapCycleReset,
      @NonNull FlexboxLayout llTotalHoursWorkPreviousDays, @NonNull LinearLayout rowDayContainer,
      @NonNull TextView tvRecapAddlHoursWorked, @NonNull TextView tvRecapAvailableTime,
      @NonNull TextView tvRecapCycleReset, @NonNull TextView tvRecapDay,
      @NonNull TextView tvRecapGainTime, @NonNull TextView tvRecapHoursWorked,
      @NonNull TextView tvRecapLastDays, @NonNull TextView tvTotalHoursWorkPreviousDays,
      @NonNull TextView tvTotalHoursWorkPreviousDaysLabel) {
    this.rootView = rootView;
    this.currentDayBarView = currentDayBarView;
    this.llRecapCycleReset = llRecapCycleReset;
    this.llTotalHoursWorkPreviousDays = llTotalHoursWorkPreviousDays;
    this.tvRecapAddlHoursWorked = tvRecapAddlHoursWorked;
    this.tvRecapAvailableTime = tvRecapAvailableTime;
    this.tvRecapCycleReset = tvRecapCycleReset;
    this.tvRecapDay = tvRecapDay;
    this.tvRecapGainTime = tvRecapGainTime;
    this.tvRecapHoursWorked = tvRecapHoursWorked;
    this.tvRecapLastDays = tvRecapLastDays;
    this.tvTotalHoursWorkPreviousDays = tvTotalHoursWorkPreviousDays;
    this.tvTotalHoursWorkPreviousDaysLabel = tvTotalHoursWorkPreviousDaysLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HosRecapRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the row's own root rather than the parent;
    // adding the view happens on the next lines.
    View root = inflater.inflate(R.layout.hos_recap_row_item, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HosRecapRowItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be named in the exception.
    int id;
    // Each lookup sets id before calling findViewById, so a break leaves id naming the view that
    // was absent. Success returns from inside the block.
    missingId: {
      id = R.id.currentDayBarView;
      View currentDayBarView = rootView.findViewById(id);
      if (currentDayBarView == null) {
        break missingId;
      }

      id = R.id.llRecapCycleReset;
      LinearLayout llRecapCycleReset = rootView.findViewById(id);
      if (llRecapCycleReset == null) {
        break missingId;
      }

      id = R.id.llTotalHoursWorkPreviousDays;
      FlexboxLayout llTotalHoursWorkPreviousDays = rootView.findViewById(id);
      if (llTotalHoursWorkPreviousDays == null) {
        break missingId;
      }

      // Looked up only so that a layout without this id fails early; the result is passed to the
      // constructor and dropped there.
      id = R.id.rowDayContainer;
      LinearLayout rowDayContainer = rootView.findViewById(id);
      if (rowDayContainer == null) {
        break missingId;
      }

      id = R.id.tvRecapAddlHoursWorked;
      TextView tvRecapAddlHoursWorked = rootView.findViewById(id);
      if (tvRecapAddlHoursWorked == null) {
        break missingId;
      }

      id = R.id.tvRecapAvailableTime;
      TextView tvRecapAvailableTime = rootView.findViewById(id);
      if (tvRecapAvailableTime == null) {
        break missingId;
      }

      id = R.id.tvRecapCycleReset;
      TextView tvRecapCycleReset = rootView.findViewById(id);
      if (tvRecapCycleReset == null) {
        break missingId;
      }

      id = R.id.tvRecapDay;
      TextView tvRecapDay = rootView.findViewById(id);
      if (tvRecapDay == null) {
        break missingId;
      }

      id = R.id.tvRecapGainTime;
      TextView tvRecapGainTime = rootView.findViewById(id);
      if (tvRecapGainTime == null) {
        break missingId;
      }

      id = R.id.tvRecapHoursWorked;
      TextView tvRecapHoursWorked = rootView.findViewById(id);
      if (tvRecapHoursWorked == null) {
        break missingId;
      }

      id = R.id.tvRecapLastDays;
      TextView tvRecapLastDays = rootView.findViewById(id);
      if (tvRecapLastDays == null) {
        break missingId;
      }

      id = R.id.tvTotalHoursWorkPreviousDays;
      TextView tvTotalHoursWorkPreviousDays = rootView.findViewById(id);
      if (tvTotalHoursWorkPreviousDays == null) {
        break missingId;
      }

      id = R.id.tvTotalHoursWorkPreviousDaysLabel;
      TextView tvTotalHoursWorkPreviousDaysLabel = rootView.findViewById(id);
      if (tvTotalHoursWorkPreviousDaysLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
      return new HosRecapRowItemBinding((RelativeLayout) rootView, currentDayBarView,
          llRecapCycleReset, llTotalHoursWorkPreviousDays, rowDayContainer, tvRecapAddlHoursWorked,
          tvRecapAvailableTime, tvRecapCycleReset, tvRecapDay, tvRecapGainTime, tvRecapHoursWorked,
          tvRecapLastDays, tvTotalHoursWorkPreviousDays, tvTotalHoursWorkPreviousDaysLabel);
    }
    // Reached only after a break. getResourceName gives the readable "package:type/name" form of
    // the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
