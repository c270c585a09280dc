/*
 * Produces simulated vehicle-bus readings. Each getRandomVbusData call fills a fresh VbusData with
 * one value per field, each from that field's own generator, and stamps every time field with one
 * shared DateTime. Before sampling, the current entry of vbusActions is checked; once its duration
 * has elapsed, the next entry is performed, wrapping to the first after the last. Actions are
 * inner classes, so performing one replaces the outer speed and RPM generators, switching the
 * simulated vehicle between stopped, idling and moving profiles. Each action's duration comes from
 * its own generator, read in that action's TimeUnit.
 */
package com.solnonia.vtlib.vbus.utils

import android.util.Log
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.impl.VbusData
import java.util.concurrent.TimeUnit

open class BaseRandomVbusDataGenerator {
    private val TAG: String = "RandomVbus"

    // Base generators
    private val batteryVoltGen: RandomNumericValueGenerator = RandomNumericValueGenerator(12.0, 14.0)
    private val brakeGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 2.0)
    private val coolantTempGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 100.0, -5.0, 5.0)
    /**
     * A var because actions reassign it; this random generator is used only until the first action
     * runs.
     */
    private var engineRpmGen: IValueGenerator<Double> = RandomNumericValueGenerator(0.0, 5000.0)
    private val engTotalHoursGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 100000.0, 1.0, 1.0)
    private val fuelEconGen: RandomNumericValueGenerator = RandomNumericValueGenerator(5.0, 10.0)
    private val fuelLevelGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 100.0, -1.0, -0.001)
    private val fuelRateGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 1000.0)

    private val fuelUsedGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 100.0, 0.0, 0.1)
    private val highResOdomGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    private val highResTripGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    private val ignitionGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 2.0)
    private val latitudeGen: LinearNumericValueGenerator = LinearNumericValueGenerator(35.0, 45.0, 0.0, 0.01)
    private val longitudeGen: LinearNumericValueGenerator = LinearNumericValueGenerator(-120.0, -65.0, 0.0, 0.1)
    private val odometerKmGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 1000.0, 0.03, 0.03)
    private val oilPresGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 1000.0, -20.0, 20.0)

    private val ptoStatusGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 2.0)
    private val seatBeltGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 2.0)
    private val throttleGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 100.0)
    private val transGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 126.0)
    private val tripHoursGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 10000.0, 1.0, 1.0)

    private val tripFuelGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 100.0, 0.0, 0.1)
    private val tripOdomGen: LinearNumericValueGenerator = LinearNumericValueGenerator(0.0, 1000000.0, 1.0, 1.0)
    private val signalGen: RandomNumericValueGenerator = RandomNumericValueGenerator(0.0, 2.0)
    private var speedKphGen: IValueGenerator<Double> = RandomNumericValueGenerator(0.0, 200.0)

    /**
     * Cycled in list order by performNextActionIfExpired, which reads element 0 first, so the list
     * needs at least one entry whose performAction has already run.
     */
    val vbusActions: List<VbusSimulatorAction> = ArrayList()
    /**
     * Index into vbusActions of the action currently in effect.
     */
    private var currentAction: Int = 0

    /**
     * Advances the action sequence first, so speed and RPM below come from whatever generators a
     * newly performed action installed. One DateTime is taken and reused, so all timestamps of a
     * sample agree.
     */
    open fun getRandomVbusData(): VbusData {
        performNextActionIfExpired()
        val time: DateTime = DateTime.now()
        val vbusData: VbusData = VbusData()

        vbusData.setManagerName("SimulatorManager")
        vbusData.setBatteryVoltage(batteryVoltGen.getNextValue())
        vbusData.setEngineCoolantTempCelsius(coolantTempGen.getNextValue())
        vbusData.setEngineOilPressurekPa(oilPresGen.getNextValue())
        vbusData.setEngineRpm(engineRpmGen.getNextValue())
        vbusData.setEngineSpeedRpmTimestamp(time)
        vbusData.setEngineTotalHours(engTotalHoursGen.getNextValue())
        vbusData.setEngineTotalHoursTimestamp(time)
        vbusData.setFirmwareVersion("1.0.0")
        vbusData.setFuelEconomy(fuelEconGen.getNextValue())
        // Stored as Int, so the generated double is truncated toward zero, e.g. 42.9 becomes 42.
        vbusData.setFuelLevel(fuelLevelGen.getNextValue().toInt())
        vbusData.setFuelRate(fuelRateGen.getNextValue())
        vbusData.setTotalFuelUsed(fuelUsedGen.getNextValue())
        vbusData.setHighResOdometerKm(highResOdomGen.getNextValue())
        vbusData.setHighResTripKm(highResTripGen.getNextValue())
        // Flags built this way are true only when the value truncates to exactly 1: 1.6 gives
        // true, while 0.9 and 2.0 give false.
        vbusData.setIgnition(ignitionGen.getNextValue().toInt() == 1)
        vbusData.setLatitude(latitudeGen.getNextValue())
        vbusData.setLongitude(longitudeGen.getNextValue())
        vbusData.setOdometerKm(odometerKmGen.getNextValue())
        vbusData.setOdometerKmTimestamp(time)
        vbusData.setParkingBrake(brakeGen.getNextValue().toInt())
        vbusData.setPtoStatus(ptoStatusGen.getNextValue().toInt() == 1)
        vbusData.setSeatBelt(seatBeltGen.getNextValue().toInt() == 1)
        vbusData.setThrottle(throttleGen.getNextValue())
        vbusData.setTimestamp(time)
        vbusData.setTransCurrentGear(transGen.getNextValue().toInt())
        vbusData.setTripEngineHours(tripHoursGen.getNextValue())
        vbusData.setTripFuelUsed(tripFuelGen.getNextValue())
        vbusData.setTripOdometerKm(tripOdomGen.getNextValue())
        vbusData.setTurnSignal(signalGen.getNextValue().toInt())
        vbusData.setVehicleSpeedKph(speedKphGen.getNextValue())
        vbusData.setVehicleSpeedKphTimestamp(time)
        vbusData.setVin("3B7HC13Z2WG155910")
        return vbusData
    }

    /**
     * Moves on only when the current action has outlived its duration. With three actions and
     * action 2 expired, the index becomes 3, wraps to 0, and action 0 is performed, which restarts
     * its clock. An empty list makes the first get throw.
     */
    private fun performNextActionIfExpired() {
        if (vbusActions.get(currentAction).hasExpired()) {
            currentAction += 1
            if (currentAction >= vbusActions.size) {
                currentAction = 0
            }

            val vbusSimAction: VbusSimulatorAction = vbusActions.get(currentAction)
            vbusSimAction.performAction()
        }
    }

    /**
     * Base for timed steps of the simulation; being inner, subclasses can replace the outer
     * generator fields. startTime and duration stay null until performAction runs.
     */
    abstract inner class VbusSimulatorAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) {
        var duration: Duration? = null
            private set
        private val valueGenerator: IValueGenerator<Double> = valueGenerator
        private val timeUnit: TimeUnit = timeUnit
        private var startTime: DateTime? = null

        /**
         * True once the time since the last performAction exceeds duration; calling it before
         * performAction fails on the null duration.
         */
        fun hasExpired(): Boolean {
            return Duration(startTime, DateTime.now()).isLongerThan(duration!!)
        }

        /**
         * Overrides call super first, so the clock and duration are reset before they swap
         * generators.
         */
        open fun performAction() {
            startTime = DateTime.now()
            calculateNewDuration()
        }

        /**
         * Draws one value and truncates it to a whole count of timeUnit, e.g. 2.7 with MINUTES
         * gives two minutes. Units not listed, such as MICROSECONDS or NANOSECONDS, are treated as
         * minutes.
         */
        private fun calculateNewDuration() {
            val amount: Long = valueGenerator.getNextValue().toLong()
            when (timeUnit) {
                TimeUnit.MILLISECONDS -> {
                    duration = Duration.millis(amount)
                }

                TimeUnit.SECONDS -> duration = Duration.standardSeconds(amount)
                TimeUnit.MINUTES -> duration = Duration.standardMinutes(amount)
                TimeUnit.HOURS -> duration = Duration.standardHours(amount)
                TimeUnit.DAYS -> duration = Duration.standardDays(amount)
                else -> duration = Duration.standardMinutes(amount)
            }
        }
    }

    /**
     * Zero speed with RPM fixed at 1500; OnDutyAction installs the same pair.
     */
    inner class PowerOnAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) :
        VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "PowerOnAction: " + duration)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(1500.0)
        }
    }

    /**
     * Speed and RPM both fixed at zero, the same as OffDutyAction.
     */
    inner class PowerOffAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) :
        VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "PowerOffAction: " + duration)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(0.0)
        }
    }

    /**
     * The only action that gives nonzero speed: speed and RPM become random again, with new
     * generator arguments.
     */
    inner class DrivingAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) :
        VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "DrivingAction: " + duration)
            speedKphGen = RandomNumericValueGenerator(100.0, 150.0)
            engineRpmGen = RandomNumericValueGenerator(1500.0, 7000.0)
        }
    }

    inner class OnDutyAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) :
        VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "OnDutyAction: " + duration)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(1500.0)
        }
    }

    inner class OffDutyAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) :
        VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "OffDutyAction: " + duration)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(0.0)
        }
    }
}
