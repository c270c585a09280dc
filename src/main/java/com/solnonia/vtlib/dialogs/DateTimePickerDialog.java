/*
 * Presents a combined date and time picker in a custom dialog and reports the chosen moment as a
 * DateTime. Both pickers are seeded from an epoch-millisecond argument, or from the current time
 * when that is zero. Each change in either picker rebuilds selectedDateTime from both pickers'
 * current fields. Two buttons switch which picker is visible. The positive button passes the
 * latest value to the first available receiver (activity, target fragment, then the registered
 * listener) and dismisses.
 */
package com.solnonia.vtlib.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.DateTimeKt;
import com.solnonia.vtlib.R;

public class DateTimePickerDialog extends AppCompatDialogFragment implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

  public interface DateTimePickerDialogListener {
    void onDateTimeSet(DialogFragment dialog, DateTime dateTime);
  }

  /**
   * Fallback receiver, used only when neither the activity nor the target fragment implements
   * DateTimePickerDialogListener.
   */
  private DateTimePickerDialogListener listener;

  private static final String ARG_DATE_MILLIS = "ARG_DATE_MILLIS";
  /**
   * Holds the value reported on confirm. It starts as the argument time, which may include
   * seconds, and after any picker change it is rebuilt with seconds and milliseconds set to zero.
   */
  private DateTime selectedDateTime;
  private DatePicker datePicker;
  private TimePicker timePicker;

  public static DateTimePickerDialog newInstance(long datetimeMillis) {
    Bundle args = new Bundle();
    args.putLong(ARG_DATE_MILLIS, datetimeMillis);

    DateTimePickerDialog f = new DateTimePickerDialog();
    f.setArguments(args);

    return f;
  }

  public void setDateTimePickerDialogListener(DateTimePickerDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = requireActivity().getLayoutInflater();
    final View view = inflater.inflate(R.layout.dialog_date_time_picker, null);

    // As in the date-only picker, a zero argument means no preset and falls back to now.
    long millis = getArguments().getLong(ARG_DATE_MILLIS, 0);

    if (millis == 0) {
      selectedDateTime = DateTime.Companion.now();
    } else {
      selectedDateTime = DateTimeKt.DateTime(millis);
    }

    datePicker = view.findViewById(R.id.datePicker);
    // init takes a 0-based month and registers this fragment for date changes in the same call.
    datePicker.init(
            selectedDateTime.getYear(),
            selectedDateTime.getMonthOfYear() - 1,
            selectedDateTime.getDayOfMonth(),
            this
    );

    timePicker = view.findViewById(R.id.timePicker);
    // datePicker is assigned before this listener is attached. Because of that, any change
    // callback raised while the initial hour and minute are applied can already read both pickers
    // in updateSelectedDateTime.
    timePicker.setOnTimeChangedListener(this);

    // setHour and setMinute exist from API 23 onward; older devices need the deprecated
    // setCurrentHour and setCurrentMinute.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      timePicker.setHour(selectedDateTime.getHourOfDay());
      timePicker.setMinute(selectedDateTime.getMinuteOfHour());
    } else {
      //noinspection deprecation
      timePicker.setCurrentHour(selectedDateTime.getHourOfDay());
      //noinspection deprecation
      timePicker.setCurrentMinute(selectedDateTime.getMinuteOfHour());
    }

    // The two pickers only swap visibility and both stay alive, so a choice made in one survives
    // switching to the other. INVISIBLE keeps each picker's layout space, so the dialog does not
    // resize.
    view.findViewById(R.id.setDate).setOnClickListener(view1 -> {
      timePicker.setVisibility(View.INVISIBLE);
      datePicker.setVisibility(View.VISIBLE);
    });

    view.findViewById(R.id.setTime).setOnClickListener(view12 -> {
      timePicker.setVisibility(View.VISIBLE);
      datePicker.setVisibility(View.INVISIBLE);
    });

    Button cancelBtn = view.findViewById(R.id.standardCancelBtn);
    cancelBtn.setVisibility(View.VISIBLE);
    cancelBtn.setText(getText(R.string.cancel));
    // Cancel dismisses without notifying any receiver.
    cancelBtn.setOnClickListener(view13 -> dismiss());

    // Exactly one receiver is notified, in priority order. The dialog is dismissed even when no
    // receiver exists, and in that case the selection is discarded.
    view.findViewById(R.id.standardPositiveBtn).setOnClickListener(v -> {
      if (getActivity() instanceof DateTimePickerDialogListener) {
        ((DateTimePickerDialogListener) getActivity()).onDateTimeSet(this, selectedDateTime);
      } else if (getTargetFragment() instanceof DateTimePickerDialogListener) {
        ((DateTimePickerDialogListener) getTargetFragment()).onDateTimeSet(this, selectedDateTime);
      } else if (listener != null) {
        listener.onDateTimeSet(this, selectedDateTime);
      }
      dismiss();
    });

    // A plain Dialog hosts the inflated layout, so the buttons come from that layout rather than
    // from a dialog builder.
    Dialog dialog = new Dialog(requireContext());
    dialog.setContentView(view);
    return dialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }

  @Override
  public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
    updateSelectedDateTime();
  }

  @Override
  public void onTimeChanged(TimePicker timePicker, int i, int i1) {
    updateSelectedDateTime();
  }

  /**
   * Reads hour and minute with the API-appropriate getters and adds one to the picker's 0-based
   * month. For example, picker month 11, day 31 at 23:59 yields December 31, 23:59:00.000.
   */
  private void updateSelectedDateTime() {
    int hour, minute;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hour = timePicker.getHour();
      minute = timePicker.getMinute();
    } else {
      //noinspection deprecation
      hour = timePicker.getCurrentHour();
      //noinspection deprecation
      minute = timePicker.getCurrentMinute();
    }

    selectedDateTime = DateTimeKt.DateTime(
            datePicker.getYear(),
            datePicker.getMonth() + 1,
            datePicker.getDayOfMonth(),
            hour,
            minute,
            0,
            0
    );
  }
}
