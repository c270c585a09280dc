package com.solnonia.vtlib.util;

import android.view.View;
import android.widget.TextView;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.model.IUserPreferenceUtil;

/*
Description: A helper class used for showing the date of a data request on screen.
 */

public class UpdateSelectedDateTextView {
    public static void updateSelectedDateTextView(TextView textView, IUserPreferenceUtil userPrefs, DateTime dateTime) {
        // The format resource must take one string argument, the date with a zone abbreviation.
        // The view is also made visible every time.
        textView.setText(String.format(VtApplication.Companion.getInstance().getString(R.string.data_requrest_date_format), dateTime.toString("yyyy-MM-dd HH:mm:ss zzz")));
        textView.setVisibility(View.VISIBLE);
    }
}
