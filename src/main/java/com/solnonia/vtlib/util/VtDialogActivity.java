/*
 * Base activity for dialogs. onCreate applies the dialog theme, pulls shared objects from the
 * application component, inflates a fixed layout and wires both buttons to onButtonClick.
 * Subclasses call super.onCreate first and only then the setters, which write into the views found
 * there; calling a setter earlier fails on a null view. Setting the title, message or a button
 * also makes it visible, while setting a custom view replaces whatever the container held. By
 * default each button finishes the activity, and subclasses override onButtonClick to act per
 * button.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.stream.VbusChangedEvent;
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

/**
 * An activity shown as a small dialog: a title, a message or a custom view, and up to two buttons.
 * Subclasses fill it in onCreate; a button click reaches onButtonClick, which finishes by default.
 */
public abstract class VtDialogActivity extends AppCompatActivity {

    public enum DialogActivityButton { POSITIVE, NEGATIVE }

    private ApplicationComponent appComponent;
    private ApplicationState appState;
    private Context appContext;
    private CoroutineScope applicationScope;
    private VtDevicePreferences devicePrefs;
    private IUserSession userSession;
    private StateFlow<VbusChangedEvent> vbusChangedEvents;
    private StateFlow<VbusConnectionChangedEvent> vbusConnectionChangedEvents;
    private LayoutInflater dialogActivityLayoutInflater;

    private TextView titleTv;
    private TextView messageTv;
    private FrameLayout customViewContainer;
    private View customView;
    private Button positiveBtn;
    private Button negativeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window and the views inflated later
        // use it.
        setTheme(R.style.VtDialogActivityTheme);
        super.onCreate(savedInstanceState);
        appComponent = ((VtApplication) getApplication()).getAppComponent();
        appState = appComponent.getApplicationState();
        applicationScope = appComponent.getApplicationScope();
        devicePrefs = appComponent.getDevicePrefs();
        // appContext is a separate context in the app's chosen language. The activity's own
        // resources, which getString in subclasses uses, are not changed by it.
        appContext = LocaleHelper.setLocale(this, null, devicePrefs);
        // The session is read once here, so getUserSession keeps returning this one even if the
        // foreground session changes later.
        userSession = appState.getForegroundSession();
        vbusChangedEvents = appComponent.getVbusEvents().getVbusChangedEvents();
        vbusConnectionChangedEvents = appComponent.getVbusEvents().getVbusConnectionChangedEvents();
        dialogActivityLayoutInflater = getLayoutInflater();

        setContentView(R.layout.activity_vt_dialog);
        titleTv = findViewById(R.id.vtDialogTitleTv);
        messageTv = findViewById(R.id.vtDialogMessageTv);
        customViewContainer = findViewById(R.id.vtDialogCustomView);
        positiveBtn = findViewById(R.id.vtDialogPositiveBtn);
        negativeBtn = findViewById(R.id.vtDialogNegativeBtn);
        // Both listeners go through onButtonClick with the button's identity, so a single override
        // handles both buttons.
        positiveBtn.setOnClickListener(v -> onButtonClick(v, DialogActivityButton.POSITIVE));
        negativeBtn.setOnClickListener(v -> onButtonClick(v, DialogActivityButton.NEGATIVE));
    }

    public void onButtonClick(View v, DialogActivityButton which) {
        finish();
    }

    public String getDialogTitle() {
        return titleTv.getText().toString();
    }

    public void setDialogTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    public String getMessage() {
        return messageTv.getText().toString();
    }

    public void setMessage(String message) {
        messageTv.setText(message);
        messageTv.setVisibility(View.VISIBLE);
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * The view fills the container's width and wraps its height. removeAllViews runs first, so at
     * most one custom view is shown.
     */
    public void setCustomView(View view) {
        customView = view;
        customViewContainer.removeAllViews();
        customViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the button with text and, unless iconResId is 0, an icon before the text. */
    public void setPositiveButton(String text, int iconResId) {
        showButton(positiveBtn, text, iconResId);
    }

    public void setNegativeButton(String text, int iconResId) {
        showButton(negativeBtn, text, iconResId);
    }

    /**
     * A resource id of 0 shows no drawable, so iconResId 0 gives a button without an icon; the
     * other three sides are always empty.
     */
    private void showButton(Button button, String text, int iconResId) {
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        button.setVisibility(View.VISIBLE);
    }

    public ApplicationComponent getAppComponent() {
        return appComponent;
    }

    public ApplicationState getAppState() {
        return appState;
    }

    public Context getAppContext() {
        return appContext;
    }

    public CoroutineScope getApplicationScope() {
        return applicationScope;
    }

    public VtDevicePreferences getDevicePrefs() {
        return devicePrefs;
    }

    public IUserSession getUserSession() {
        return userSession;
    }

    /**
     * Reads the prefs of the session captured in onCreate, so it must not be called before
     * onCreate has run.
     */
    public IUserPreferenceUtil getUserPrefs() {
        return userSession.getUserPrefs();
    }

    public StateFlow<VbusChangedEvent> getVbusChangedEvents() {
        return vbusChangedEvents;
    }

    public StateFlow<VbusConnectionChangedEvent> getVbusConnectionChangedEvents() {
        return vbusConnectionChangedEvents;
    }

    public LayoutInflater getDialogActivityLayoutInflater() {
        return dialogActivityLayoutInflater;
    }
}
