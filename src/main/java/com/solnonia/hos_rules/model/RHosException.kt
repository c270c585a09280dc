/*
 * Lists hours-of-service exceptions, each with a display summary, a regulation reference and a
 * description, and groups them into fixed sets per jurisdiction. The companion builds these sets
 * once from a base US set using set union and difference, and getExceptionsForCycle maps each
 * Cycle to one shared set. parseException turns comma-separated constant names back into constants
 * and drops any name that does not match. Because the sets are built when the companion
 * initializes and returned by reference, every caller sees the same read-only instances.
 */
package com.solnonia.hos_rules.model

/**
 * The three properties are for display only: summary, regulation and description can repeat across
 * constants, so the constant name is the only reliable identifier and is what parseException
 * matches.
 */
enum class RHosException(
    val summary: String,
    val regulation: String,
    val description: String
) {
    // USA
    StateOfEmergency("State of Emergency", "390.23", "Relief from Driving rules for State of Emergency"),
    AdverseDrivingConditions(
        "Adverse Driving Conditions",
        "395.1(b)(1)",
        "2 Hour Driving Extension for Adverse Driving Conditions"
    ),
    EmergencyConditions(
        "Emergency Conditions",
        "395.1(b)(2)",
        "Relief from All Driving Rules for Emergency Conditions"
    ),
    DriverSalesPerson(
        "Driver-Salesperson",
        "395.1(c)",
        "Driver-salesperson whose total driving time does not exceed 40 hours in any period of 7 consecutive days"
    ),
    OilFieldOperations("Oilfield Operations", "395.1(d)", "Oilfield Operations with 24 hour restart"),
    /**
     * ShortHaulNoBreak, ShortHaul12HourNoBreak and ShortHaulNoLog all share the regulation
     * reference 395.1(e)(1), so a regulation string cannot be mapped back to a single constant.
     */
    ShortHaulNoBreak(
        "Short-haul No Break",
        "395.1(e)(1)",
        "30 Minute Break Exemption for Short-haul Drivers (14 hour shift)"
    ),
    ShortHaul12HourNoBreak(
        "Short-haul No Break (12 hour shift)",
        "395.1(e)(1)",
        "30 Minute Break Exemption for Short-haul Drivers (12 hour shift)"
    ),
    ShortHaulNoLog(
        "Short-haul CDL No Logs",
        "395.1(e)(1)",
        "No Logs for CDL Short-haul Drivers operating within 100 air miles (12 hour shift)"
    ),
    ShortHaulReadyMixed(
        "Short-haul Non CDL/Ready-Mixed Concrete",
        "395.1(e)(2)",
        "No Logs for Short-haul Asphalt, Ready-Mixed Concrete Drivers, or Non-CDL-Drivers operating within 150 air miles (14 hour shift)"
    ),
    Agricultural("Agricultural Operations", "395.1(k)", "No logs for Agricultural Operations"),
    TwentyFourHourRestart(
        "24 Hour Restart",
        "395.1(l,m)",
        "24 Hour Restart for Construction, Groundwater well-drilling"
    ),
    UtilityServiceVehicle(
        "Utility Service Vehicle",
        "395.1(n)",
        "Relief from All Driving Rules for Utility Service Vehicles"
    ),
    DrivingWindow16Hour("16 Hour Work Shift", "395.1(o)", "16 Hour Work Shift Once Per Week"),
    HazMatInAttendanceBreak(
        "HazMat In-attendance Break",
        "395.1(q)",
        "30 Minute in-attendance break for HazMat drivers"
    ),
    TransportOfBeesOrLivestock(
        "Transport of Commercial Bees, Livestock",
        "395.1(u,v)",
        "30 Minute Break Exemption for Commercial Bees and Livestock haulers"
    ),
    Asphalt30MinOnDutyBreak(
        "30 Minute OnDuty Break",
        "FR Vol83No18",
        "30 Minute OnDuty break for Asphalt drivers"
    ),
    HiRail("Hi-rail Vehicle", "395.1(w)", "Hi-rail 2 hour travel exclusion"),
    OversizeLoads(
        "Oversize/Overweight Loads",
        "395.3(a)(3)(ii)",
        "30 Minute Break Exemption for Oversize/Overweight Loads"
    ),
    PetroleumNoBreak(
        "Petroleum Haulers No Break",
        "FR Vol83No68",
        "30 Minute Break Exemption for Petroleum Tank Drivers"
    ),
    CaliforniaTankDriver(
        "California Tank Drivers",
        "13 CCR 1212.5(a)",
        "California flammable tank drivers may drive 10 hours within a work shift"
    ),
    MichiganSeasonalConstruction(
        "Michigan Seasonal Construction",
        "",
        "Michigan seasonal construction 70/80 and may drive 12 hours within a 16 hour shift"
    ),
    MinnesotaConstruction(
        "Minnesota Construction Equipment",
        "221.025 (8)",
        "No Logs for Construction Equipment operating within 50-mile radius"
    ),
    NotCmv("Not-CMV", "", "No Logs for Non Commercial Motor Vehicle"),

    // Canada
    Can14DayFertilizer("Canadian Fertilizer Exemption", "", "Canadian Fertilizer Exemption Declared"),
    CanFerry("Ferry Crossing More than 5 hours", "17", "Ferry Crossing More than 5 hours"),
    CanSpecialPermit("2 Hour Driving Extension Permit", "62", "2 Hour Driving Extension Special Permit"),
    CanOilWellServicePermit("Oil Well Service Permit", "63", "Oil Well Service Permit"),
    /**
     * The summary and description match EmergencyConditions exactly; only the regulation reference
     * and the name tell the US and Canadian variants apart.
     */
    CanEmergencyConditions(
        "Emergency Conditions",
        "76(1)",
        "Relief from All Driving Rules for Emergency Conditions"
    ),
    CanAdverseDrivingConditions(
        "Adverse Conditions",
        "76(2,3)",
        "2 Hour Driving Extension for Adverse Driving Conditions"
    ),
    CanLocalNoLog("No Logs", "81", "No logs for drivers operating within 160km of home terminal"),

    // Alberta
    AbReducedRestOption(
        "Reduced Rest Option",
        "5(4)",
        "Reduce the required 8 hours of rest to no less than 4 hours once a week"
    );

    companion object {
        /**
         * The base set of 20 constants shared by the federal, state and Mexico cycles. setOf keeps
         * insertion order, so iterating it follows this listing.
         */
        private val usaExceptions = setOf(
            Asphalt30MinOnDutyBreak,
            AdverseDrivingConditions,
            Agricultural,
            DriverSalesPerson,
            DrivingWindow16Hour,
            EmergencyConditions,
            HazMatInAttendanceBreak,
            HiRail,
            NotCmv,
            OilFieldOperations,
            OversizeLoads,
            PetroleumNoBreak,
            StateOfEmergency,
            ShortHaulNoBreak,
            ShortHaul12HourNoBreak,
            ShortHaulNoLog,
            ShortHaulReadyMixed,
            TransportOfBeesOrLivestock,
            TwentyFourHourRestart,
            UtilityServiceVehicle
        )

        /**
         * Set plus returns a new set with the extra constant appended last. californiaExceptions
         * therefore holds 21 elements ending with CaliforniaTankDriver, while usaExceptions itself
         * is unchanged.
         */
        private val californiaExceptions = usaExceptions + CaliforniaTankDriver
        private val michiganExceptions = usaExceptions + MichiganSeasonalConstruction
        private val minnesotaExceptions = usaExceptions + MinnesotaConstruction
        private val canSouthExceptions = setOf(
            CanAdverseDrivingConditions,
            CanEmergencyConditions,
            Can14DayFertilizer,
            CanFerry,
            CanLocalNoLog,
            CanOilWellServicePermit,
            CanSpecialPermit
        )
        /**
         * Set minus yields a new 6-element set without Can14DayFertilizer and leaves
         * canSouthExceptions intact.
         */
        private val canNorthExceptions = canSouthExceptions - Can14DayFertilizer
        /**
         * This set is listed on its own rather than derived from the southern set, so CanFerry,
         * the permits and the fertilizer exemption are absent here, and AbReducedRestOption
         * appears in no other set.
         */
        private val canAlbertaExceptions = setOf(
            AbReducedRestOption, CanAdverseDrivingConditions, CanEmergencyConditions, CanLocalNoLog
        )

        private val hos3CargoPropertyExceptions = setOf(
            CanAdverseDrivingConditions,
            AdverseDrivingConditions,
            OilFieldOperations,
            DrivingWindow16Hour,
            MichiganSeasonalConstruction,
            ShortHaulNoLog,
            OversizeLoads,
            TransportOfBeesOrLivestock
        )

        private val hos3CargoPassengerExceptions = setOf(AdverseDrivingConditions)

        /**
         * Assigns the same set instance as usaExceptions, not a copy, so Mexico and the US cycles
         * get the identical object.
         */
        private val mexicoExceptions = usaExceptions

        /**
         * Returns one of the shared companion sets. For example, Cycle.Texas70hr7days yields the
         * 20-element US set and Cycle.Alberta yields the 4-element Alberta set. There is no else
         * branch, so the when expression must cover every Cycle value, and a newly added Cycle
         * will not compile until it is mapped here.
         */
        fun getExceptionsForCycle(cycle: Cycle): Set<RHosException> {
            return when (cycle) {
                // These state cycles add nothing state-specific, so they all reuse the plain US
                // set.
                Cycle.US70hr8days,
                Cycle.US60hr7days,
                Cycle.Alaska70hr7days,
                Cycle.Alaska80hr8days,
                Cycle.Alabama60hr7days,
                Cycle.Alabama70hr8days,
                Cycle.Florida70hr7days,
                Cycle.Florida80hr8days,
                Cycle.Illinois60hr7days,
                Cycle.Illinois70hr8days,
                Cycle.Maryland70hr7days,
                Cycle.Maryland80hr8days,
                Cycle.Massachusetts60hr7days,
                Cycle.Massachusetts70hr8days,
                Cycle.NewHampshire60hr7days,
                Cycle.NewHampshire70hr8days,
                Cycle.NewYork60hr7days,
                Cycle.NewYork70hr8days,
                Cycle.NorthCarolina70hr7days,
                Cycle.NorthCarolina80hr8days,
                Cycle.NorthDakota70hr7days,
                Cycle.Pennsylvania60hr7days,
                Cycle.Pennsylvania70hr8days,
                Cycle.SouthCarolina70hr7days,
                Cycle.SouthCarolina80hr8days,
                Cycle.Tennessee60hr7days,
                Cycle.Tennessee70hr8days,
                Cycle.Texas70hr7days,
                Cycle.Vermont60hr7days,
                Cycle.Vermont70hr8days,
                Cycle.Virginia70hr7days,
                Cycle.Virginia80hr8days,
                Cycle.Wisconsin70hr7days,
                Cycle.Wisconsin80hr8days -> usaExceptions
                Cycle.California80hr8days,
                Cycle.California112hr8days -> californiaExceptions
                Cycle.Michigan60hr7days,
                Cycle.Michigan70hr8days -> michiganExceptions
                Cycle.Minnesota60hr7days,
                Cycle.Minnesota70hr8days -> minnesotaExceptions
                // BritishColumbia is grouped with the southern Canadian cycles and therefore
                // receives the fertilizer exemption.
                Cycle.Can70hr7daysSouth,
                Cycle.Can120hr14daysSouth,
                Cycle.BritishColumbia -> canSouthExceptions
                Cycle.Can80hr7daysNorth,
                Cycle.Can120hr14daysNorth -> canNorthExceptions
                Cycle.Alberta -> canAlbertaExceptions
                Cycle.Mexico -> mexicoExceptions
            }
        }

        /**
         * Order and duplicates are kept, and matching is case-sensitive because valueOf requires
         * the exact constant name. For example, "ShortHaulNoLog, HiRail,Bogus,HiRail" becomes
         * [ShortHaulNoLog, HiRail, HiRail].
         */
        fun parseException(s: String?): List<RHosException> {
            // Null and the empty string return early. Whitespace-only input continues on, trims to
            // an empty name, fails valueOf and also ends as an empty list.
            if (s == null || s.isEmpty()) {
                return emptyList()
            }

            // A trailing comma produces an empty segment, and an unknown name makes valueOf throw.
            // The catch turns both into null, which mapNotNull drops, so bad input never raises an
            // exception to the caller.
            return s.split(",")
                .mapNotNull { try { valueOf(it.trim()) } catch (e: Exception) { null } }
        }
    }
}
