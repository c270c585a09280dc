/*
 * Reads vehicle-bus values from a WVA device over the network and folds them into the shared
 * VbusData of the base reader. startReader opens the event channel, sets the device clock, and
 * subscribes to four fields. It also fetches the first ECU to read the VIN, and the first CAN0
 * fault-code ECU to arm fault alarms. Subscription events under 16 seconds old update VbusData
 * through addVbusData, while older ones go into a time-ordered queue. Library callbacks ask not to
 * run on the UI thread, so every access to VbusData holds vbusDataLock. dispose removes the
 * listeners and then disconnects.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.digi.wva.WVA;
import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.EventFactory;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeEvent;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataEvent;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.VehicleDataResponse;
import com.digi.wva.async.WvaCallback;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.joda.time.DateTime;
import org.json.JSONException;

class DigiWifiDataReader extends AbstractVbusDataReader {

    private static final String TAG = DigiWifiDataReader.class.getSimpleName();
    private static final Duration FAST_VBUS_DATA_INTERVAL = Duration.Companion.standardSeconds(3L);

    /**
     * Guards every read and write of getVbusData() and the VIN copy, since WVA callbacks arrive
     * off the UI thread and can overlap.
     */
    private final Object vbusDataLock = new Object();
    private final WVA wva;
    /**
     * Set by the fetchEcus callback; stays null if that call fails or returns no ECUs.
     */
    private String ecu;
    private String faultCodeEcu;
    /**
     * Orders responses by their own timestamp, earliest first, so the queue head is always the
     * oldest sample.
     */
    private Comparator<VbusResponse> timeComparator = (VbusResponse v1, VbusResponse v2) -> v1.response.getTime().compareTo(v2.response.getTime());
    /**
     * Starts with a capacity of 20 and grows as needed; the priority queue is thread-safe for the
     * concurrent listener callbacks.
     */
    private Queue<VbusResponse> queuedResponses = new PriorityBlockingQueue<>(20, timeComparator);
    /**
     * Kept apart from VbusData so initVbusData can copy it into each fresh record.
     */
    private String vin;

    DigiWifiDataReader(Context context, VtDevicePreferences devicePrefs, IUserSession
            userSession, Handler handler, VbusVehicle vehicle, String deviceId, InetAddress
                               ipAddress, VbusEvents events, Observer<VbusData> engineEventObserver, Observer<VbusData> slowEventObserver, IVbusDataStreamErrorHandler streamErrorHandler) {
        // An empty EnumSet is passed, so no VbusRequiredVars are demanded of this reader.
        super(context, devicePrefs, userSession, handler, vehicle, deviceId, engineEventObserver, slowEventObserver, streamErrorHandler, events, EnumSet.noneOf(VbusRequiredVars.class));
        wva = new WVA(ipAddress.getHostAddress());
    }

    @Override
    public void startReader() {
        wva.connectEventChannel(5000, new EventChannelStateListener() {
            @Override
            public void onFailedConnection(WVA client, int wvaStatus) {
                super.onFailedConnection(client, wvaStatus);
                // The base failure handling runs first, then a reconnect is asked for after 15
                // seconds, carrying the failure status.
                reconnectAfter(client, 15 * 1000, wvaStatus);
            }
        });

        // Pushes the phone's current time to the device; the outcome is only logged and affects
        // nothing else.
        wva.setTime(DateTime.now(), new WvaCallback<DateTime>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            public void onResponse(Throwable err, DateTime time) {
                if (err != null) {
                    Log.e(TAG, "Error setting Digi Device time.", err);
                } else {
                    Log.d(TAG, "Successfully set device time to: " + time.toString());
                }
            }
        });

        // Registers a subscription and a listener for each of the four names in vbusFieldNames.
        // The loop variable is final so both anonymous callbacks can capture it.
        for (final String vbusField : vbusFieldNames) {
            wva.subscribeToVehicleData(vbusField, 2, new WvaCallback<Void>() {
                @Override
                public boolean runsOnUiThread() {
                    return false;
                }

                public void onResponse(Throwable err, Void data) {
                    if (err != null) {
                        Log.e(TAG, "Error subscribing to vehicle data field: " + vbusField, err);
                    } else {
                        Log.d(TAG, "=================== Subscribed to " + vbusField);
                    }
                }
            });

            wva.setVehicleDataListener(vbusField, new VehicleDataListener() {
                @Override
                public boolean runsOnUiThread() {
                    return false;
                }

                @Override
                public void onEvent(VehicleDataEvent retrievedData) {
                    VehicleDataResponse response = retrievedData.getResponse();

                    // Only SUBSCRIPTION events are handled; events of any other type are dropped.
                    if (retrievedData.getType() == EventFactory.Type.SUBSCRIPTION) {
                        // Anything stamped more than 16 seconds in the past is queued instead of
                        // applied. A sample 20 s old is queued; one 10 s old updates VbusData at
                        // once.
                        if (response.getTime().plusSeconds(16).isBeforeNow()) {
                            queuedResponses.add(new VbusResponse(vbusField, response));
                            Log.d(TAG, "Will be Queued: " + vbusField + ": " + response.getValue() + " , Time: " + response.getTime());

                            // only store up to 38k queued responses
                            if (queuedResponses.size() > 38000) {
                                // Once the add pushes the size to 38001, poll removes the head,
                                // which the comparator makes the earliest sample. This keeps the
                                // 38000 newest stale responses.
                                queuedResponses.poll();
                            }

                        } else {
                            Log.d(TAG, "Realtime:" + vbusField + ": " + response.getValue() + " , Time: " + response.getTime());
                            handleVehicleDataResponse(vbusField, response);
                        }
                    }
                }
            });
        }

        wva.fetchEcus(new WvaCallback<Set<String>>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            @Override
            public void onResponse(Throwable err, Set<String> ecus) {
                if (err != null) {
                    Log.e(TAG, "Error fetching ECUs", err);
                } else if (ecus.size() > 0) {
                    // Set iteration order is not defined, so "first" is just any one ECU. The VIN
                    // is fetched only after an ECU name is known.
                    ecu = ecus.iterator().next();
                    fetchVIN(ecu);
                }
            }
        });

        wva.fetchFaultCodeEcuNames(FaultCodeCommon.Bus.CAN0, new WvaCallback<Set<String>>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            @Override
            public void onResponse(Throwable err, Set<String> ecus) {
                if (err != null) {
                    Log.e(TAG, "Error fetching ECUs", err);
                } else if (ecus.size() > 0) {
                    // setupFaultCodeAlarms reads this field, so it is called only after the field
                    // is assigned.
                    faultCodeEcu = ecus.iterator().next();
                    setupFaultCodeAlarms();
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Listeners are removed before the channel closes, so no event can be delivered to this
        // reader during teardown.
        wva.removeAllVehicleDataListeners();
        wva.removeAllFaultCodeListeners();

        wva.disconnectEventChannel();
    }

    /**
     * Maps one field value onto its VbusData setter. Engine speed, vehicle speed, engine hours and
     * total distance also get a timestamp of now. The lock is reentrant, so calling this from
     * addVbusData while already holding the lock is allowed.
     */
    private void updateVbusData(VbusData vbusData, String fieldKey, Double fieldVal) {
        synchronized (vbusDataLock) {
            switch (fieldKey) {
                case V_ENGINE_SPEED:
                    vbusData.setEngineRpm(fieldVal);
                    vbusData.setEngineSpeedRpmTimestamp(com.solnonia.hos_rules.time.DateTime.Companion.now());
                    break;
                case V_VEHICLE_SPEED:
                    vbusData.setVehicleSpeedKph(fieldVal);
                    vbusData.setVehicleSpeedKphTimestamp(com.solnonia.hos_rules.time.DateTime.Companion.now());
                    break;
                case V_ENGINE_TOTAL_HOURS:
                    vbusData.setEngineTotalHours(fieldVal);
                    vbusData.setEngineTotalHoursTimestamp(com.solnonia.hos_rules.time.DateTime.Companion.now());
                    break;
                case V_ENGINE_OIL_PRESSURE:
                    vbusData.setEngineOilPressurekPa(fieldVal);
                    break;
                case V_HIRES_TOTAL_DISTANCE:
                    // Divided by 1000 into kilometres, so 250000 becomes 250.0.
                    vbusData.setHighResOdometerKm(fieldVal / 1000);
                    break;
                case V_TOTAL_DISTANCE_HOS:
                    vbusData.setOdometerKm(fieldVal);
                    vbusData.setOdometerKmTimestamp(com.solnonia.hos_rules.time.DateTime.Companion.now());
                    break;
                case V_TRIP_DISTANCE:
                    vbusData.setTripOdometerKm(fieldVal);
                    break;
                case V_FUEL_ECONOMY:
                    vbusData.setFuelEconomy(fieldVal);
                    break;
                case V_FUEL_LEVEL:
                    // intValue truncates, so 47.9 becomes 47.
                    vbusData.setFuelLevel(fieldVal.intValue());
                    break;
                case V_TOTAL_FUEL_USED:
                    vbusData.setTotalFuelUsed(fieldVal);
                    break;
                case V_FUEL_RATE:
                    vbusData.setFuelRate(fieldVal);
                    break;
                case V_THROTTLE:
                    vbusData.setThrottle(fieldVal);
                    break;
                case V_TRANS_CURRENT_GEAR:
                    vbusData.setTransCurrentGear(fieldVal.intValue());
                    break;
                case V_BATTERY_POTENTIAL:
                    vbusData.setBatteryVoltage(fieldVal);
                    break;
                case V_IGNITION_SWITCH_STATUS:
                    // Any nonzero value counts as ignition on, so 1.0 and 2.0 both give true.
                    vbusData.setIgnition(fieldVal != 0);
                    break;
                case V_ENGINE_COOLANT_TEMPERATURE:
                    vbusData.setEngineCoolantTempCelsius(fieldVal);
                    break;
                case V_PARKING_BRAKE_SWITCH:
                    vbusData.setParkingBrake(fieldVal.intValue());
                    break;
                case V_PTO_STATUS:
                    vbusData.setPtoStatus(fieldVal != 0);
                    break;
                case V_SEAT_BELT:
                    // Only exactly 1 counts as fastened; 0, 2 and 3 all give false.
                    vbusData.setSeatBelt(fieldVal == 1);
                    break;
                default:
                    // Unknown keys leave VbusData unchanged.
                    Log.v(TAG, "unknown fieldKey: " + fieldKey + " fieldVal: " + fieldVal);
                    break;
            }
        }
    }

    private void fetchVIN(final String ecu) {
        wva.fetchEcuElementValue(ecu, V_VIN, new WvaCallback<String>() {
            @Override
            public boolean runsOnUiThread() {
                return false;
            }

            @Override
            public void onResponse(Throwable err, String data) {
                if (err != null) {
                    Log.e(TAG, "Error fetching VIN", err);
                } else {
                    // Kept in the field first so records created later by initVbusData also carry
                    // the VIN.
                    vin = data;
                    Log.d(TAG, "Retrieved VIN-->" + data + "<--");
                    synchronized (vbusDataLock) {
                        getVbusData().setVin(vin);
                    }
                }
            }
        });
    }

    private void setupFaultCodeAlarms() {
        try {
            // Arms an ACTIVE fault-code alarm on CAN0 for the chosen ECU. A failed request is only
            // logged.
            wva.createFaultCodeAlarm(FaultCodeCommon.Bus.CAN0, FaultCodeCommon.FaultCodeType.ACTIVE,
                    faultCodeEcu, 10, new WvaCallback<Void>() {
                        @Override
                        public void onResponse(Throwable err, Void unused) {
                            if (err != null) {
                                Log.e(TAG, "Error setting up fault code alarm", err);
                            }
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        wva.setFaultCodeListener(new FaultCodeListener() {
            @Override
            public void onEvent(FaultCodeEvent event) {
                synchronized (vbusDataLock) {
                    Log.d(TAG, "Fault Code -->" + event.getResponse().getValue() + "<--");
                    // The latest fault code replaces any earlier DTC and is timestamped with now.
                    getVbusData().setDtc(event.getResponse().getValue());
                    getVbusData().setDtcTimestamp(com.solnonia.hos_rules.time.DateTime.Companion.now());
                }
            }
        });
    }

    private void handleVehicleDataResponse(String vbusField, VehicleDataResponse response) {
        Double value = response.getValue();

        // A null value is dropped, so the field keeps its previous reading instead of being
        // cleared.
        if (value != null) {
            addVbusData(vbusField, value);
        }
    }

    /**
     * The field update and the replacement by processVbusData happen under one lock hold. Without
     * it, another callback could slip in between them and its update would be lost.
     */
    private void addVbusData(String vbusField, Double value) {
        synchronized (vbusDataLock) {
            updateVbusData(getVbusData(), vbusField, value);
            setVbusData(processVbusData(getVbusData()));
        }
    }

    @Override
    protected VbusData initVbusData() {
        VbusData vbusData = super.initVbusData();
        // Copies the VIN fetched earlier into the new record so it survives a reset. The VIN is
        // null until fetchVIN succeeds.
        vbusData.setVin(vin);
        return vbusData;
    }

    // Vbus field names
    static final String V_BATTERY_POTENTIAL = "BatteryPotential";
    static final String V_ENGINE_COOLANT_TEMPERATURE = "EngineCoolantTemp";
    static final String V_ENGINE_OIL_PRESSURE = "EngineOilPressure";
    static final String V_ENGINE_SPEED = "EngineSpeed";
    static final String V_ENGINE_TOTAL_HOURS = "TotalEngineHours";
    static final String V_FUEL_ECONOMY = "FuelEconomy";
    static final String V_FUEL_LEVEL = "FuelLevel";
    static final String V_FUEL_RATE = "FuelRate";
    static final String V_HIRES_TOTAL_DISTANCE = "HiResTotalDistance";
    static final String V_IGNITION_SWITCH_STATUS = "IgnitionSwitchStatus";
    static final String V_PARKING_BRAKE_SWITCH = "ParkingBrake";
    static final String V_PTO_STATUS = "PTOStatus";
    static final String V_SEAT_BELT = "SeatBelt";
    static final String V_THROTTLE = "Throttle";
    static final String V_TOTAL_DISTANCE_HOS = "TotalDistance_HOS";
    static final String V_TOTAL_FUEL_USED = "TotalFuelUsed";
    static final String V_TRANS_CURRENT_GEAR = "TransCurrentGear";
    static final String V_TRIP_DISTANCE = "TripDistance";
    static final String V_VEHICLE_SPEED = "VehicleSpeed";
    static final String V_VIN = "VIN";
    /**
     * These are the only fields subscribed to, in the order startReader registers them. The list
     * is unmodifiable, so the set cannot change at run time.
     */
    private static final List<String> vbusFieldNames;

    static {
        ArrayList<String> list = new ArrayList<>();
        list.add(V_ENGINE_SPEED);
        list.add(V_TOTAL_DISTANCE_HOS);
        list.add(V_ENGINE_TOTAL_HOURS);
        list.add(V_VEHICLE_SPEED);

        vbusFieldNames = Collections.unmodifiableList(list);
    }

    /**
     * Wraps a queued response; timeComparator reads only its response time.
     */
    static class VbusResponse {
        final VehicleDataResponse response;

        VbusResponse(String vbusField, VehicleDataResponse response) {
            this.response = response;
        }
    }
}
