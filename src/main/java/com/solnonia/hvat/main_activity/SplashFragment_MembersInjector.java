/*
 * Sets the notification manager and view-model factory fields of a given SplashFragment from
 * outside the class, one field for each static method.
 */
package com.solnonia.hvat.main_activity;

import android.app.NotificationManager;

import androidx.lifecycle.ViewModelProvider;

public final class SplashFragment_MembersInjector {
    public static void injectNotificationManager(SplashFragment instance, NotificationManager notificationManager) {
        instance.notificationManager = notificationManager;
    }

    public static void injectViewModelFactory(SplashFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
