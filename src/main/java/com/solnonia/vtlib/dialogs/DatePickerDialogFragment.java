/*
 * Shows a platform date picker preset from an epoch-millisecond argument, and forwards the chosen
 * date to the hosting activity or, failing that, the target fragment. The fragment itself is the
 * picker's callback, and it simply relays the picker's values unchanged.
 */
package com.solnonia.vtlib.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.DateTimeKt;

public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

  private static final String ARG_DATE_MILLIS = "ARG_DATE_MILLIS";

  public static DatePickerDialogFragment newInstance(long datetimeMillis) {
    Bundle args = new Bundle();
    args.putLong(ARG_DATE_MILLIS, datetimeMillis);

    DatePickerDialogFragment f = new DatePickerDialogFragment();
    f.setArguments(args);

    return f;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // A stored value of exactly zero is treated as absent, so the dialog opens on the current date
    // instead of the epoch.
    long millis = getArguments().getLong(ARG_DATE_MILLIS, 0);
    final DateTime dt;

    if(millis == 0) {
      dt = DateTime.Companion.now();
    } else {
      dt = DateTimeKt.DateTime(millis);
    }

    // DatePickerDialog counts months from 0 while DateTime counts from 1, hence the minus one:
    // March (3) is passed as 2.
    return new DatePickerDialog(
        getActivity(),
        this,
        dt.getYear(),
        dt.getMonthOfYear() - 1,
        dt.getDayOfMonth()
    );
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
    // The activity takes precedence over the target fragment, and only one of them is called. The
    // month is forwarded still 0-based, and if neither host implements the listener the chosen
    // date is dropped.
    if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
      ((DatePickerDialog.OnDateSetListener) getActivity()).onDateSet(datePicker, year, month, dayOfMonth);
    } else if (getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
      ((DatePickerDialog.OnDateSetListener) getTargetFragment()).onDateSet(datePicker, year, month, dayOfMonth);
    }
  }
}
