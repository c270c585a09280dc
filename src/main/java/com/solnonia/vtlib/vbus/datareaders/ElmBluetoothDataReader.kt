/*
 * Drives an ELM327/ELM325-style adapter over the stream adapter by sending queued OBD commands and
 * turning their text answers into VbusData fields. Before the first read, beforeRun sends a
 * configuration queue that keeps each job at the head until it succeeds. For two J1939 device
 * types, that queue's onFinished then sends a short queue of AT commands. Each populateVbus call
 * builds a fresh data queue for the protocol picked in init and runs each job once, handing every
 * successful job to processElm327Result for parsing. All queues share one consecutive-failure
 * counter; once it passes its limit the connection is reset through the error handler, and dispose
 * stops any running loop.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log

import com.github.pires.obd.commands.SpeedCommand
import com.github.pires.obd.commands.control.VinCommand
import com.github.pires.obd.commands.engine.RPMCommand
import com.github.pires.obd.commands.protocol.EchoOffCommand
import com.github.pires.obd.commands.protocol.LineFeedOffCommand
import com.github.pires.obd.commands.protocol.ObdResetCommand
import com.github.pires.obd.commands.protocol.SelectProtocolCommand
import com.github.pires.obd.commands.protocol.TimeoutCommand
import com.github.pires.obd.enums.ObdProtocols
import com.github.pires.obd.exceptions.NonNumericResponseException
import com.github.pires.obd.exceptions.ResponseException
import com.github.pires.obd.exceptions.UnsupportedCommandException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import com.solnonia.vtlib.vbus.utils.BaudRate
import com.solnonia.vtlib.vbus.utils.elm327.CommandJob
import com.solnonia.vtlib.vbus.utils.elm327.j1587command.RPM1587Command
import com.solnonia.vtlib.vbus.utils.elm327.j1587command.VehicleSpeed1587Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.DeviceProbe1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.EngineHours1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.Odometer1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.RPM1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.VIN1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.VehicleSpeed1939Command

import io.reactivex.rxjava3.core.Observer

import java.io.IOException
import java.util.EnumSet
import java.util.LinkedList

import kotlin.math.abs
import kotlin.math.min

/**
 * Reads vehicle bus data from ELM327/ELM325 Bluetooth adapters.
 */
class ElmBluetoothDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    stream: IStreamAdapter,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    vbusEvents: VbusEvents,
    errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    stream,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    EnumSet.of(VbusRequiredVars.VEHICLE_SPEED)
) {

    /**
     * Limit on consecutive counted failures; the reset fires only when the counter exceeds it,
     * that is on the 31st counted failure with no success in between.
     */
    private val MAX_FAILURE_REQUEST_COUNT = 30

    /**
     * Marker protocol name for ELM325 J1708 devices; it is not an ObdProtocols name, so any call
     * to ObdProtocols.valueOf must first exclude it.
     */
    private val J1708_PROTOCOL = "J1708"
    /**
     * Fixed at construction from the vehicle's device type; it selects both the protocol command
     * sent during configuration and which data commands populateVbus queues.
     */
    private val elmProtocol: String

    /**
     * Source of job ids; beforeRun resets it to zero and queueJob increments it, so ids keep
     * rising across later data and baud-rate queues.
     */
    private var jobCounter = 0L
    /**
     * Shared by every queue run: any successful command sets it back to zero, while which failures
     * raise it depends on the exception type and on keepInQueue.
     */
    private var failedRequestCounter = 0
    /**
     * Set only when the configuration queue reaches onFinished; a run that ends in a connection
     * reset leaves it false, so the next beforeRun configures again.
     */
    private var isConfigured = false
    /**
     * Written by setBaudRate; nothing in this class reads it back.
     */
    private var baudRate: BaudRate? = null
    /**
     * Checked before each job, so dispose stops a running queue between commands rather than in
     * the middle of one.
     */
    private var isDisposed = false

    /**
     * Example: ELM327_J1939_GREEN gives the ObdProtocols name SAE_J1939_CAN, ELM325_J1708 gives
     * the J1708 marker, and any other device falls back to AUTO.
     */
    init {
        elmProtocol = when (selectedVehicle.vbusDevice) {
            VbusDevice.ELM327_J1939 -> ObdProtocols.SAE_J1939_CAN.name
            VbusDevice.ELM327_J1939_GREEN -> ObdProtocols.SAE_J1939_CAN.name
            VbusDevice.ELM325_J1708 -> J1708_PROTOCOL
            else -> ObdProtocols.AUTO.name
        }
    }

    /**
     * Hooks that let each caller of runCommandJobsQueue react differently to the same loop: data
     * reading parses results, while configuration counts unsupported jobs and chains the baud-rate
     * step.
     */
    private interface RunCommandJobsQueueCallback {
        fun onCommandJobCompleted(job: CommandJob)
        fun onFinished()
        fun unsupportedCommandJob(job: CommandJob, e: Throwable)
    }

    /**
     * Runs on the calling thread and blocks until the configuration queue finishes or the failure
     * limit resets the connection.
     */
    override fun beforeRun() {
        if (isConfigured) {
            return
        }

        jobCounter = 0
        // keepInQueue is true, so a configuration job that fails stays at the head and is sent
        // again on the next pass.
        runCommandJobsQueue(createConfigurationJobQueue(), true, object : RunCommandJobsQueueCallback {
            override fun onCommandJobCompleted(job: CommandJob) {
            }

            override fun onFinished() {
                isConfigured = true
                setBaudRate()
            }

            override fun unsupportedCommandJob(job: CommandJob, e: Throwable) {
                // The loop does not count unsupported replies itself, so this is what lets a
                // repeatedly unsupported configuration command reach the failure limit.
                failedRequestCounter++
            }
        })
    }

    /**
     * Only the two ELM327 J1939 device types get a baud-rate queue; for any other device the when
     * returns early and baudRate keeps its old value.
     */
    fun setBaudRate() {
        val newBaudRate = when (vbusVehicle.vbusDevice) {
            VbusDevice.ELM327_J1939 -> BaudRate.J1939_11
            VbusDevice.ELM327_J1939_GREEN -> BaudRate.J1939_15
            else -> return
        }
        baudRate = newBaudRate
        createAndRunBaudSetJobQueue(newBaudRate)
    }

    /**
     * Stamps the given data with the current time, then sends the data queue once; each parsed
     * value is written into the class's vbusData property by processElm327Result.
     */
    override fun populateVbus(vbusData: VbusData) {
        vbusData.timestamp = DateTime.now()

        // keepInQueue is false, so each job is removed before it runs and a failed read is simply
        // skipped until the next populateVbus call.
        runCommandJobsQueue(createDataJobQueue(), false, object : RunCommandJobsQueueCallback {
            override fun onCommandJobCompleted(job: CommandJob) {
                processElm327Result(job)
            }

            override fun onFinished() {
            }

            override fun unsupportedCommandJob(job: CommandJob, e: Throwable) {
            }
        })
    }

    /**
     * Runs the queued jobs in order. With [keepInQueue] a job is only removed after it succeeds,
     * so failed jobs are retried. Stops without finishing when too many requests have failed.
     */
    private fun runCommandJobsQueue(
        jobQueue: MutableList<CommandJob>,
        keepInQueue: Boolean,
        callback: RunCommandJobsQueueCallback
    ) {
        // The loop also ends once dispose has set isDisposed, and that path still goes on to call
        // onFinished.
        while (jobQueue.size > 0 && !isDisposed) {
            // In retain mode the head job is only peeked, so an exception leaves it in place for
            // the next pass; otherwise it is taken off before running.
            val job = if (keepInQueue) jobQueue[0] else jobQueue.removeAt(0)
            try {
                job.setState(CommandJob.CommandJobState.RUNNING)
                job.command.run(streamAdapter.inputStream, streamAdapter.outputStream)
                callback.onCommandJobCompleted(job)
                // Any success clears the counter, so the limit measures only failures in a row,
                // including ones carried over from an earlier queue.
                failedRequestCounter = 0
                if (keepInQueue) {
                    jobQueue.removeAt(0)
                }
            } catch (e: UnsupportedCommandException) {
                job.setState(CommandJob.CommandJobState.NOT_SUPPORTED)
                Log.e(TAG, "Unsupported command: " + job.command.name, e)
                // Unsupported replies do not touch the counter here; the callback decides whether
                // they count.
                callback.unsupportedCommandJob(job, e)
            } catch (e: NonNumericResponseException) {
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "NonNumeric response: " + job.command.name)
                // Bad replies count only while configuring; during data reads they are logged and
                // the job is dropped.
                if (keepInQueue) {
                    failedRequestCounter++
                }
            } catch (e: ResponseException) {
                // A ResponseException marks the job FINISHED rather than EXECUTION_ERROR.
                job.setState(CommandJob.CommandJobState.FINISHED)
                Log.e(TAG, "ResponseException: " + job.command.name, e)
                if (keepInQueue) {
                    failedRequestCounter++
                }
            } catch (e: IOException) {
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "Failed to run ELM327 command." + job.command.name + " -> " + e.message)
                // Stream failures count in both modes and are followed by a 50 ms pause before the
                // next job.
                failedRequestCounter++

                sleepMs(50)
            } catch (e: InterruptedException) {
                // Restores the thread's interrupt flag, so code further up can still see the
                // interruption.
                Thread.currentThread().interrupt()
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "Failed to run ELM327 command." + job.command.name + " -> " + e.message)
                failedRequestCounter++
            } catch (e: Exception) {
                // Any other exception is logged without raising the counter.
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "Failed to run ELM327 command." + job.command.name + " -> " + e.message)
            }

            // Example: at 30 counted failures the loop continues; the 31st makes the counter 31,
            // triggers the reset and returns without calling onFinished.
            if (failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                errorHandler.resetConnection("ELM connection timed out", true)
                return
            }
        }

        callback.onFinished()
    }

    /**
     * Matches the job by command name, accepting both library command names and VbusData
     * constants, then parses the text result; a result that fails to parse is logged (and in debug
     * mode also written to the debug file), and the field is left unchanged.
     */
    private fun processElm327Result(job: CommandJob) {
        val calculatedResult = job.command.calculatedResult
        val jobName = job.command.name

        when {
            jobName == "Vehicle Speed" || jobName == VbusData.VBUS_VEHICLE_SPEED_KPH -> {
                try {
                    val speed = calculatedResult.toDouble()
                    // A reading above 160 is stored as null rather than skipped, and the timestamp
                    // is still refreshed; negative values are not filtered.
                    vbusData.vehicleSpeedKph = if (speed > 160.0) null else speed
                    vbusData.vehicleSpeedKphTimestamp = DateTime.now()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_VEHICLE_SPEED_KPH $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == "Engine RPM" || jobName == VbusData.VBUS_ENG_RPM -> {
                try {
                    val rpm = calculatedResult.toDouble()

                    // Readings outside 0 to 8100 are dropped entirely, leaving RPM and its
                    // timestamp as they were.
                    if (rpm < 0 || rpm > 8100) {
                        return
                    }

                    // At exactly zero RPM the previous odometer and engine hours are copied
                    // forward with fresh timestamps, so those fields stay filled for this sample
                    // even if their own commands give nothing.
                    if (rpm == 0.0) {
                        vbusData.odometerKm = prevVbusData.odometerKm
                        vbusData.engineTotalHours = prevVbusData.engineTotalHours
                        vbusData.odometerKmTimestamp = DateTime.now()
                        vbusData.engineTotalHoursTimestamp = DateTime.now()
                    }

                    vbusData.engineRpm = rpm
                    vbusData.engineSpeedRpmTimestamp = DateTime.now()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_ENG_RPM $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == VbusData.VBUS_ENG_COOLANT_TEMP -> {
                try {
                    vbusData.engineCoolantTempCelsius = calculatedResult.toDouble()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_ENG_COOLANT_TEMP $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == VbusData.VBUS_ENG_TOTAL_HOURS -> {
                try {
                    val hours = calculatedResult.toDouble()

                    // Negative hours are ignored, leaving the field as it was.
                    if (hours < 0) {
                        return
                    }

                    vbusData.engineTotalHours = hours
                    vbusData.engineTotalHoursTimestamp = DateTime.now()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_ENG_TOTAL_HOURS $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == VbusData.VBUS_FUEL_LEVEL -> {
                try {
                    // Parsed as an integer, so a decimal result such as 42.5 raises
                    // NumberFormatException and is only logged.
                    vbusData.fuelLevel = calculatedResult.toInt()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_FUEL_LEVEL $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == VbusData.VBUS_FUEL_ECONOMY -> {
                try {
                    vbusData.fuelEconomy = calculatedResult.toDouble()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_FUEL_ECONOMY $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == VbusData.VBUS_HI_RES_ODOMETER -> {
                try {
                    val hiResOdo = calculatedResult.toDouble()

                    // Negative values are ignored; unlike the plain odometer branch, there is no
                    // jump check against the previous reading.
                    if (hiResOdo < 0) {
                        return
                    }

                    vbusData.odometerKm = hiResOdo
                    vbusData.odometerKmTimestamp = DateTime.now()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_HI_RES_ODOMETER $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == VbusData.VBUS_ODOMETER_KM -> {
                try {
                    var odometer = calculatedResult.toDouble()

                    if (odometer < 0) {
                        return
                    }

                    // On a jump of more than 1000 km from the previous reading, keep the lower value
                    prevVbusData.odometerKm?.let {
                        // Example: a previous reading of 120000 km and a new one of 125500 km
                        // differ by 5500, so 120000 is kept; a new 121000 km differs by exactly
                        // 1000, which is not more than 1000, so it is accepted.
                        if (abs(odometer - it.toDouble()) > 1000) {
                            odometer = min(odometer, it.toDouble())
                        }
                    }

                    vbusData.odometerKm = odometer
                    vbusData.odometerKmTimestamp = DateTime.now()
                } catch (e: NumberFormatException) {
                    val errorString = "Bad Vbus Data VBUS_ODOMETER_KM $calculatedResult"
                    Log.e(TAG, errorString)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, errorString)
                    }
                }
            }

            jobName == VbusData.VBUS_VIN || jobName == "Vehicle Identification Number (VIN)" -> {
                // Only a result of exactly 17 characters is stored; anything else leaves vin as it
                // was, without logging.
                if (calculatedResult.length == 17) {
                    vbusData.vin = calculatedResult
                }
            }
        }
    }

    /**
     * Built fresh for each configuration attempt, so ids restart from the reset counter; the
     * adapter receives the commands in the order they are queued here.
     */
    private fun createConfigurationJobQueue(): MutableList<CommandJob> {
        val jobQueue = LinkedList<CommandJob>()

        val probeJob = CommandJob(DeviceProbe1939Command("ATI"))
        queueJob(jobQueue, probeJob)
        queueJob(jobQueue, CommandJob(ObdResetCommand()))
        queueJob(jobQueue, CommandJob(EchoOffCommand()))
        queueJob(jobQueue, CommandJob(EchoOffCommand()))
        queueJob(jobQueue, CommandJob(LineFeedOffCommand()))
        queueJob(jobQueue, CommandJob(TimeoutCommand(0xFF)))

        // J1708 has no ObdProtocols value, so no protocol command is sent for it; every other
        // elmProtocol is an enum name set in init, which keeps valueOf from failing.
        if (elmProtocol != J1708_PROTOCOL) {
            val protocolJob = CommandJob(SelectProtocolCommand(ObdProtocols.valueOf(elmProtocol)))
            queueJob(jobQueue, protocolJob)
        }

        return jobQueue
    }

    /**
     * Picks the command set by elmProtocol: five J1939 commands, two J1587 commands for J1708, or
     * three standard OBD commands for AUTO.
     */
    private fun createDataJobQueue(): MutableList<CommandJob> {
        val jobQueue = LinkedList<CommandJob>()

        when (elmProtocol) {
            ObdProtocols.SAE_J1939_CAN.name -> {
                queueJob(jobQueue, CommandJob(VIN1939Command()))
                queueJob(jobQueue, CommandJob(VehicleSpeed1939Command()))
                queueJob(jobQueue, CommandJob(RPM1939Command()))
                queueJob(jobQueue, CommandJob(Odometer1939Command()))
                queueJob(jobQueue, CommandJob(EngineHours1939Command()))
            }
            J1708_PROTOCOL -> {
                queueJob(jobQueue, CommandJob(VehicleSpeed1587Command()))
                queueJob(jobQueue, CommandJob(RPM1587Command()))
            }
            else -> {
                queueJob(jobQueue, CommandJob(VinCommand()))
                queueJob(jobQueue, CommandJob(SpeedCommand()))
                queueJob(jobQueue, CommandJob(RPMCommand()))
            }
        }
        return jobQueue
    }

    /**
     * The parameter shadows the baudRate field; only J1939_11 gets the first command string and
     * any other value gets the second, each followed by the same final command.
     */
    private fun createAndRunBaudSetJobQueue(baudRate: BaudRate) {
        val jobQueue = LinkedList<CommandJob>()

        if (baudRate == BaudRate.J1939_11) {
            queueJob(jobQueue, CommandJob(DeviceProbe1939Command("AT PP 2B SV 02")))
        } else {
            queueJob(jobQueue, CommandJob(DeviceProbe1939Command("AT PP 2B SV 01")))
        }
        queueJob(jobQueue, CommandJob(DeviceProbe1939Command("AT PP 2B ON")))

        // Runs without retention and with empty callbacks, so a failed baud-rate command is not
        // resent and leaves no trace beyond logging, its job state and the shared counter.
        runCommandJobsQueue(jobQueue, false, object : RunCommandJobsQueueCallback {
            override fun onCommandJobCompleted(job: CommandJob) {
            }

            override fun onFinished() {
            }

            override fun unsupportedCommandJob(job: CommandJob, e: Throwable) {
            }
        })
    }

    /**
     * Each job gets the next id before it is appended, so ids follow queue order.
     */
    private fun queueJob(jobQueue: MutableList<CommandJob>, job: CommandJob) {
        jobCounter++
        job.id = jobCounter
        jobQueue.add(job)
    }

    /**
     * Swallows an interruption but restores the thread's interrupt flag and logs it.
     */
    private fun sleepMs(duration: Int) {
        try {
            Thread.sleep(duration.toLong())
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            Log.e(TAG, "[ELM32XBluetoothManager][parseData]Sleep Exception", e)
        }
    }

    /**
     * Sets the flag before base disposal, so a running queue loop stops at its next check.
     */
    override fun dispose() {
        isDisposed = true
        super.dispose()
    }
}
