package com.solnonia.vtlib.vbus.utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simulated day on the highway, repeated: the engine starts and idles, the truck drives at
 * highway speed, stops on duty with the engine running, then the engine is off. Each stage lasts a
 * random number of minutes.
 */
public class HighwayDrivingRandom extends BaseRandomVbusDataGenerator {
    public HighwayDrivingRandom() {
        List<VbusSimulatorAction> actions = getVbusActions();
        actions.add(new PowerOnAction(new RandomNumericValueGenerator(1.0, 3.0), TimeUnit.MINUTES));
        actions.add(new DrivingAction(new RandomNumericValueGenerator(30.0, 120.0), TimeUnit.MINUTES));
        actions.add(new OnDutyAction(new RandomNumericValueGenerator(10.0, 20.0), TimeUnit.MINUTES));
        actions.add(new PowerOffAction(new RandomNumericValueGenerator(10.0, 30.0), TimeUnit.MINUTES));
        actions.get(0).performAction();
    }
}
