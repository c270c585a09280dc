package com.solnonia.vtlib.services;

import android.os.HandlerThread;

import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.util.UserUtils;

public final class VtService_MembersInjector {
    public static void injectCargoSecurementCore(VtService instance, CargoSecurementCore cargoSecurementCore) {
        instance.cargoSecurementCore = cargoSecurementCore;
    }

    public static void injectCanPersonalConveyanceCore(VtService instance, CanPersonalConveyanceCore canPersonalConveyanceCore) {
        instance.canPersonalConveyanceCore = canPersonalConveyanceCore;
    }

    public static void injectDevicePrefs(VtService instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectDriverStatusCore(VtService instance, DriverStatusCore driverStatusCore) {
        instance.driverStatusCore = driverStatusCore;
    }

    public static void injectDriverViolationCore(VtService instance, DriverViolationCore driverViolationCore) {
        instance.driverViolationCore = driverViolationCore;
    }

    public static void injectPositionCore(VtService instance, PositionCore positionCore) {
        instance.positionCore = positionCore;
    }

    public static void injectMalfunctionCore(VtService instance, MalfunctionCore malfunctionCore) {
        instance.malfunctionCore = malfunctionCore;
    }

    public static void injectUserPrefs(VtService instance, IUserPreferenceUtil userPrefs) {
        instance.userPrefs = userPrefs;
    }

    public static void injectUserSession(VtService instance, IUserSession userSession) {
        instance.userSession = userSession;
    }

    public static void injectUserUtils(VtService instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }

    public static void injectWorkerThread(VtService instance, HandlerThread workerThread) {
        instance.workerThread = workerThread;
    }
}
