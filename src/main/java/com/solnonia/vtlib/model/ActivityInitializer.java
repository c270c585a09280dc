/*
 * Declares the dialogs and warnings a screen can be asked to show. They cover PIN and driver
 * authentication, Vbus connection and data loss, going on duty and operating zone changes,
 * intrastate and interstate questions, inspections, missing elements, malfunctions and driver
 * violations. Each method passes only the data its dialog uses, such as a message, a state, zones,
 * a fragment manager or a pair of durations. Every method returns void, so any answer from the
 * user has to reach the app by some other route.
 */
package com.solnonia.vtlib.model;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity;
import com.solnonia.hos_rules.model.EventType;
import com.solnonia.hos_rules.model.OperatingZone;
import com.solnonia.hos_rules.model.StateCountry;
import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import kotlin.Pair;

public interface ActivityInitializer {

    void sendPinAuthDialog(String vehicleName);

    void sendDeviceServiceDialog(Bundle bundle);

    void sendCargoSecurementCoreDialog();

    void sendPreTripDvirWarn();

    void sendShortHaulViolation(String violationMessage);

    /**
     * The caller supplies the FragmentManager, and a pair of Duration subtypes.
     */
    void sendDeferralWarningDialog(FragmentManager fragmentManager,
                                   Pair<? extends Duration, ? extends Duration> resetRemoving);

    void sendVbusConnectionFailedDialog(String caller);

    /**
     * This is the only method that receives an Activity directly, together with a title and
     * whether the driver is locked down.
     */
    void sendMissingVbusConnectionDialog(String title,
                                         Activity activity,
                                         boolean driverLockedDown);


    void sendVbusDataLossWarnDialog(String title);

    /**
     * Receives a DateTime for the exception choice and a flag for whether going on duty is
     * allowed.
     */
    void sendGoOnDutyDialog(DateTime exceptionChoice,
                            boolean canGoOnDuty);

    /**
     * Takes a count of co-drivers rather than the drivers themselves.
     */
    void sendMissLocDialog(int coDriverCount);

    void sendYmSwitchDialog();

    /**
     * Takes two OperatingZone values besides the message and the user's state, plus a flag for
     * showing a must-go-on-duty message.
     */
    void sendChangeOperatingZoneDialog(String message,
                                       StateCountry userState,
                                       OperatingZone currentOperatingZone,
                                       OperatingZone currentOperatingZone1,
                                       boolean showMustGoOnDutyMessage);

    void sendMinnesotaExceptionWarn(String message);

    void sendIntrastateDialog(StateCountry state);

    void sendYmWarningDialog();

    void sendDriverMultWarn(String title,
                            Account mDriverLogin);

    void sendInterstateCommerceDialog();

    /**
     * Receives the FragmentManager, the inspection start activity and the device preferences,
     * along with the state and cycle names as plain strings.
     */
    void sendDriverAuthentication(FragmentManager fragmentManager,
                                  RoadsideInspectionStartActivity roadsideInspectionStartActivity,
                                  VtDevicePreferences prefs,
                                  String stateName,
                                  String cycleName);

    void sendMissElementsDialog(String mMissingEvent);

    void sendMalfuncPopUpDialog(EventType type);

    void sendPcWarningDialog();

    void sendDriverViolationWarnDialog(String title,
                                       String homeTer,
                                       boolean splitSleeperUnpaired);
}
