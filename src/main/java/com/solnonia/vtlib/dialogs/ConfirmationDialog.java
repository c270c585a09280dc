/*
 * Shows a two-button alert whose title, message, button labels and optional extras travel in the
 * fragment arguments, so they survive recreation by the FragmentManager. Every newInstance
 * overload funnels into the five-argument form. onCreateDialog reads the arguments back, and both
 * buttons call onAnswer, which picks a single destination for the answer.
 */
package com.solnonia.vtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.solnonia.vtlib.R;

/**
 * Asks the user to confirm. The answer goes to the listener set on the dialog; without one, to the
 * target fragment as a result (RESULT_OK or RESULT_CANCELED) carrying the extras; else to the
 * activity when it is a listener.
 */
public class ConfirmationDialog extends AppCompatDialogFragment {
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT";
    private static final String ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT";
    private static final String ARG_EXTRAS = "ARG_EXTRAS";

    /**
     * Both methods default to doing nothing, so a listener may handle just one button.
     */
    public interface ConfirmationDialogListener {
        default void onPositiveClick(DialogFragment dialog) {
        }

        default void onNegativeClick(DialogFragment dialog) {
        }
    }

    /**
     * A plain field, not stored in the arguments. A dialog that the system recreates starts with
     * it null and falls back to the target fragment or the activity.
     */
    private ConfirmationDialogListener confirmationDialogListener;

    public static ConfirmationDialog newInstance(String title, String message) {
        return newInstance(title, message, null, null, null);
    }

    public static ConfirmationDialog newInstance(String title, String message, Bundle extras) {
        return newInstance(title, message, null, null, extras);
    }

    public static ConfirmationDialog newInstance(String title, String message, String positiveText) {
        return newInstance(title, message, positiveText, null, null);
    }

    public static ConfirmationDialog newInstance(String title, String message, String positiveText, String negativeText) {
        return newInstance(title, message, positiveText, negativeText, null);
    }

    /**
     * Null texts are stored as null and replaced by defaults in onCreateDialog. Null extras mean
     * the target fragment receives an empty Intent. Example: newInstance("Delete", "Sure?", "Yes",
     * null, null) shows Yes and the R.string.cancel text.
     */
    public static ConfirmationDialog newInstance(String title, String message, String positiveText, String negativeText, Bundle extras) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        args.putString(ARG_NEGATIVE_TEXT, negativeText);
        args.putBundle(ARG_EXTRAS, extras);
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public ConfirmationDialogListener getConfirmationDialogListener() {
        return confirmationDialogListener;
    }

    public void setConfirmationDialogListener(ConfirmationDialogListener confirmationDialogListener) {
        this.confirmationDialogListener = confirmationDialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String positiveText = args.getString(ARG_POSITIVE_TEXT);
        String negativeText = args.getString(ARG_NEGATIVE_TEXT);
        // A null label picks R.string.ok or R.string.cancel. Either button dismisses the dialog
        // after its callback, as AlertDialog buttons do.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(positiveText != null ? positiveText : getString(R.string.ok), (dialog, which) -> onAnswer(true))
                .setNegativeButton(negativeText != null ? negativeText : getString(R.string.cancel), (dialog, which) -> onAnswer(false))
                .create();
    }

    private void onAnswer(boolean confirmed) {
        ConfirmationDialogListener listener = confirmationDialogListener;
        // The activity is consulted only when there is neither a listener nor a target fragment,
        // so setting a target hides an activity listener.
        Fragment target = getTargetFragment();
        if (listener == null && target == null && getActivity() instanceof ConfirmationDialogListener) {
            listener = (ConfirmationDialogListener) getActivity();
        }
        if (listener != null) {
            if (confirmed) {
                listener.onPositiveClick(this);
            } else {
                listener.onNegativeClick(this);
            }
        } else if (target != null) {
            Intent data = new Intent();
            // Extras reach only the target-fragment route; listeners receive just the dialog
            // itself.
            Bundle extras = requireArguments().getBundle(ARG_EXTRAS);
            if (extras != null) {
                data.putExtras(extras);
            }
            // The request code is the one given when the target was set, which lets one fragment
            // tell several dialogs apart. When there is no listener, no target and no listening
            // activity, the answer goes nowhere.
            target.onActivityResult(getTargetRequestCode(), confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
    }
}
