/*
 * Shows the framework time picker preset from its arguments and sends the chosen time to whichever
 * fragment was set as its target. newInstance packs the title, hour, minute and 24-hour flag into
 * the arguments bundle. onCreateDialog reads them back to build the dialog, which calls onTimeSet
 * on this fragment. onTimeSet then dispatches by the target's type.
 */
package com.solnonia.drivertraq.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Picks an hour and minute and hands them to the target fragment, with its request code when it
 * is an OnTimeSetDialogListener, or as a plain time-set listener.
 */
public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Lets one target tell several pickers apart by the request code that was given when the
     * target fragment was set.
     */
    public interface OnTimeSetDialogListener {
        void onTimeSet(int requestCode, TimePicker view, int hourOfDay, int minute);
    }

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_HOUR = "ARG_HOUR";
    private static final String ARG_MINUTE = "ARG_MINUTE";
    private static final String ARG_IS_24_HOUR = "ARG_IS_24_HOUR";

    /**
     * The values travel in the arguments, so they survive the fragment being recreated. The hour
     * is 0 to 23 whichever display mode is chosen.
     */
    public static TimePickerDialogFragment newInstance(String title, int hourOfDay, int minute, boolean is24Hour) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_HOUR, hourOfDay);
        args.putInt(ARG_MINUTE, minute);
        args.putBoolean(ARG_IS_24_HOUR, is24Hour);
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without newInstance.
        Bundle args = requireArguments();
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), this, args.getInt(ARG_HOUR), args.getInt(ARG_MINUTE), args.getBoolean(ARG_IS_24_HOUR));
        dialog.setTitle(args.getString(ARG_TITLE));
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // If there is no target, or the target implements neither interface, the chosen time goes
        // nowhere.
        Fragment target = getTargetFragment();
        if (target instanceof OnTimeSetDialogListener) {
            ((OnTimeSetDialogListener) target).onTimeSet(getTargetRequestCode(), view, hourOfDay, minute);
        } else if (target instanceof TimePickerDialog.OnTimeSetListener) {
            ((TimePickerDialog.OnTimeSetListener) target).onTimeSet(view, hourOfDay, minute);
        }
    }
}
