/*
 * Static setters that each assign one dependency to a same-named field of a VbusService: coroutine
 * scope, dispatcher provider, app state, background session, device preferences, equipment and
 * user helpers, event factory, core factory, worker HandlerThread and event stream. Each setter
 * writes one distinct field and reads nothing, so they can run in any order, but all must run
 * before the service first reads those fields.
 */
package com.solnonia.vtlib.services.service_vbus;

import android.os.HandlerThread;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;


import kotlinx.coroutines.CoroutineScope;

/**
 * Holds no state of its own. The target fields must be visible from this package, because each
 * method assigns them directly.
 */
public final class VbusService_MembersInjector {

    public static void injectApplicationScope(VbusService service, CoroutineScope applicationScope) {
        service.applicationScope = applicationScope;
    }

    public static void injectDispatcherProvider(VbusService service, CoroutineDispatcherProvider dispatcherProvider) {
        service.dispatcherProvider = dispatcherProvider;
    }

    public static void injectAppState(VbusService service, ApplicationState appState) {
        service.appState = appState;
    }

    public static void injectBackgroundSession(VbusService service, IUserSession backgroundSession) {
        service.backgroundSession = backgroundSession;
    }

    public static void injectDevicePrefs(VbusService service, VtDevicePreferences devicePrefs) {
        service.devicePrefs = devicePrefs;
    }

    public static void injectEquipmentUtil(VbusService service, EquipmentUtil equipmentUtil) {
        service.equipmentUtil = equipmentUtil;
    }

    public static void injectEventFactory(VbusService service, EventFactory eventFactory) {
        service.eventFactory = eventFactory;
    }

    public static void injectUserUtils(VbusService service, UserUtils userUtils) {
        service.userUtils = userUtils;
    }

    public static void injectVbusCoreFactory(VbusService service, VbusCoreFactory vbusCoreFactory) {
        service.vbusCoreFactory = vbusCoreFactory;
    }

    /**
     * The thread is only stored here; nothing in this method starts it.
     */
    public static void injectWorkerThread(VbusService service, HandlerThread workerThread) {
        service.workerThread = workerThread;
    }

    public static void injectVbusEvents(VbusService service, VbusEvents vbusEvents) {
        service.vbusEvents = vbusEvents;
    }
}
