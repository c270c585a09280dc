/*
 * Builds one day of driver events and a fixed data model, feeds them to the US and Canadian CSV
 * generators, and checks the text that comes out. The at and event helpers build each record from
 * shared defaults and then compute its data check, so every event row carries a check taken after
 * its own changes. Day supplies the header, user and vehicle fields, and each test only swaps the
 * history lists. Each test splits the output on carriage returns and finds sections by their
 * header lines, and the two full-file tests end by recomputing the file check from the line
 * checks.
 */
package com.solnonia.datatransfer

import com.solnonia.datatransfer.output.CanCsvOutputGenerator
import com.solnonia.datatransfer.output.CanDataModel
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.datatransfer.output.IDataModel
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D4/D5: the ELD output files of a made-up day (4 March 2024, UTC) for driver Jo Doe in truck T-100. */
@RunWith(RobolectricTestRunner::class)
class OutputFileTest {

    /**
     * Turns an HHMM number into minutes past a fixed UTC base instant: 630 is 6 * 60 + 30 = 390
     * minutes, so the base plus 23,400,000 ms.
     */
    private fun at(hhmm: Int) = DateTime(1709510400000L + (hhmm / 100 * 60 + hhmm % 100) * 60_000L, "UTC")

    /**
     * The block runs after the shared defaults, so it can override them, as event 5 does with its
     * position.
     */
    private fun event(seq: Long, type: EventType, time: DateTime, origin: RecordOrigin = RecordOrigin.Driver, block: DriverHistory.() -> Unit = {}) =
        DriverHistory().apply {
            eventSequenceIdentifier = seq
            eventType = type
            eventTime = time
            validBeginTime = time
            recordOrigin = origin
            userServerId = 42
            username = "jdoe"
            vehicleAssetId = 7
            vin = "1FUJGLDR12LM12345"
            latitude = 29.76
            longitude = -95.36
            block()
            // Computed last so the check covers whatever the block changed; computing it before
            // block() would put a check that no longer matches the record into the output row.
            dataCheck = DataCheck().calcEventDataCheck(this, null, false)
        }

    /**
     * Shared by every test; the Canadian tests build new lists with day + ..., so this list itself
     * stays as written.
     */
    private val day = mutableListOf<IDriverHistory>(
        event(1, EventType.powerOn, at(550), RecordOrigin.Auto) { odometerKm = 1000.0; engineHours = Duration.standardHours(100) },
        event(2, EventType.EldLoginLogout.Login, at(555)),
        event(3, EventType.onDuty, at(600)) { note = "Pre-trip"; location = "6mi N Houston, TX" },
        event(4, EventType.driving, at(630), RecordOrigin.Auto) { accumulatedOdometerKm = 16.1 },
        event(5, EventType.offDuty, at(1200)) { latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY; longitude = latitude },
        event(6, EventType.Certify, at(1800)) { certificationDate = LocalDate("2024-03-04"); certificationCount = 1 }
    )

    /**
     * Every field is fixed, so the expected header strings in the tests come straight from these
     * values; only the two history lists change per test.
     */
    private open class Day(history: MutableList<IDriverHistory>, unidentified: MutableList<IDriverHistory>) : IDataModel {
        override val driverHistoryList = history
        override val unidentifiedDriverHistoryList = unidentified
        override val driverFirstName = "Jo"
        override val driverLastName = "Doe"
        override val driverSuffix = ""
        override val driverUsername = "jdoe"
        override val driverLicenseIssuingState = "TX"
        override val driverLicenseNumber = "D1234"
        override val users = listOf(User().apply {
            serverId = 42; firstName = "Jo"; lastName = "Doe"; email = "jdoe"; permissions = setOf(UserPermission.PERM_IS_DRIVER)
        })
        override val vehicles = listOf<IAsset>(Asset().apply { id = 7; name = "T-100"; vin = "1FUJGLDR12LM12345" })
        override val cmvUnitNumber = "T-100"
        override val cmvVin = "1FUJGLDR12LM12345"
        override val trailerNumbers = listOf<String?>("TR-9", "None")
        override val carrierUsDotNumber = "1234567"
        override val carrierName = "Test Carrier"
        override val multiDayBasisUsed = "8"
        override val startTimeOfDay = LocalTime(0, 0, 0, 0)
        override val timezone = TimeZone.UTC
        override val shippingDocNumber = "BOL-1"
        override val isExemptDriverConfig = false
        // The report time is 64,800,000 ms past the base used by at, the same instant as at(1800).
        override val currentDateTime = DateTime(1709575200000L, "UTC")
        override val eldRegistrationId = "ABCD"
        override val eldId = "EL1234"
        override val eldAuthenticationValue = "AUTH"
        override val fileComment = "Roadside"
        override val nineDigitFileNameSuffix: String? = null
    }

    /**
     * The file separates lines with carriage returns only; filtering drops any empty piece, such
     * as one left after a trailing separator.
     */
    private fun lines(output: String) = output.split("\r").filter { it.isNotEmpty() }

    /** The file check is the rotated sum of every line check, as the output file format defines it. */
    private fun assertChecksAddUp(lines: List<String>) {
        // Only lines with a comma carry a check, as their last field in hex; section headers and
        // the final file-check line have none and are skipped.
        val lineChecks = lines.filter { it.contains(',') }.map { it.substringAfterLast(',').toInt(16) }
        // The line checks are summed as ints and cut to the low 16 bits.
        val sum = lineChecks.sum() and 0xffff
        // Rotates the 16-bit sum left by three and XORs a constant; infix and/xor bind left to
        // right, so the mask is applied before the XOR. For a sum of 0x8000 the left shift gives
        // 0x40000, the right shift 0x0004, masking leaves 0x0004, and that is XORed with 0x969c.
        val expected = ((sum shl 3) or (sum ushr 13)) and 0xffff xor 0x969c
        // The file check is the last line, written as four upper-case hex digits.
        assertEquals("%04X".format(expected), lines.last())
    }

    @Test
    fun `the US file of a day has its sections, line checks and file check`() {
        // Two unidentified records: a power-up at odometer 2000.0 and driving at 2012.5.
        val unidentified = mutableListOf<IDriverHistory>(
            event(7, EventType.powerOn, at(1955), RecordOrigin.Auto) { odometerKm = 2000.0 },
            event(8, EventType.driving, at(2000), RecordOrigin.Auto) { odometerKm = 2012.5 }
        )
        val lines = lines(CsvOutputGenerator(Day(day, unidentified)).getOutputAsString())

        // Every line ending with a colon is a section header; the list checks their order as well
        // as their presence.
        assertEquals(
            listOf("ELD File Header Segment:", "User List:", "CMV List:", "ELD Event List:", "ELD Event Annotations or Comments:",
                "Driver's Certification/Recertification Actions:", "Malfunctions and Data Diagnostic Events:", "ELD Login/Logout Report:",
                "CMV Engine Power-Up and Shut Down Activity:", "Unidentified Driver Profile Records:", "End of File:"),
            lines.filter { it.endsWith(":") }
        )
        // Header line 1: Doe,Jo,jdoe,TX,D1234 maps to 557, whose line check is FF.
        assertEquals("Doe,Jo,jdoe,TX,D1234,FF", lines[1])
        // The driver's row in the user list, ending in its line check.
        assertEquals("1,D,Doe,Jo,21", lines[lines.indexOf("User List:") + 1])
        // Events come newest first; the manual position prints as M, and each carries its event check.
        val events = lines.subList(lines.indexOf("ELD Event List:") + 1, lines.indexOf("ELD Event Annotations or Comments:"))
        // Only events 5, 4 and 3 appear, newest first; the power-up, login and certification rows
        // are not in this section.
        assertEquals(listOf("5", "4", "3"), events.map { it.substringBefore(',') })
        // Event 5 set both coordinates to the manual-entry constant, so its latitude and longitude
        // fields both print M.
        assertTrue(events[0].contains(",M,M,"))
        // Field 16 of an event row holds the low byte of that event's data check as two hex
        // digits; event 4 is the second row because of the newest-first order.
        assertEquals("%02X".format(day.first { it.eventSequenceIdentifier == 4L }.dataCheck and 0xff), events[1].split(',')[16])
        // The manual position gets an annotation row even without a note.
        val annotations = lines.subList(lines.indexOf("ELD Event Annotations or Comments:") + 1, lines.indexOf("Driver's Certification/Recertification Actions:"))
        // Event 3 has a note and event 5 only the manual position; event 4 has neither and gets no
        // row.
        assertEquals(listOf("5", "3"), annotations.map { it.substringBefore(',') })
        // The location's comma is written as a semicolon so it can't split the CSV field, and the
        // time field is at(600) as HHmmss.
        assertTrue(annotations[1].startsWith("3,jdoe,Pre-trip,030424,060000,6mi N Houston; TX,"))
        // Unidentified driving is measured from its power-up: 12.5 km is 8 miles.
        val unidentifiedRows = lines.subList(lines.indexOf("Unidentified Driver Profile Records:") + 1, lines.size - 2)
        // Field 7 is the distance: 2012.5 minus the power-up's 2000.0 is 12.5 km, about 7.77
        // miles, which the file gives as 8.
        assertEquals("8", unidentifiedRows[0].split(',')[7])
        assertChecksAddUp(lines)
    }

    @Test
    fun `the Canadian file adds its event sections and writes cycle and additional hours codes`() {
        // A cycle change and an additional-hours event are added to a new copy of the day.
        val canDay = (day + listOf(
            event(9, EventType.canCycle2, at(1300)),
            event(10, EventType.canAdlHoursOption2, at(1400)) {
                // The shift runs from at(500) to at(1900).
                canAdlHoursWorkShiftStart = at(500); canAdlHoursWorkShiftEnd = at(1900)
                // Off duty 9 h plus sleeper 30 min gives the 0930 total; driving 4 h plus on duty
                // 1 h gives 0500.
                canAdlHoursOffDuty = Duration.standardHours(9); canAdlHoursSleeper = Duration.standardMinutes(30)
                canAdlHoursDriving = Duration.standardHours(4); canAdlHoursOnDuty = Duration.standardHours(1)
            }
        )).toMutableList()
        // Wraps the same Day with the Canadian-only values, among them the two addresses the
        // header check below expects.
        val data = CanDataModel(Day(canDay, mutableListOf()), "1 Main St", "2 Head Office Rd", 1234.4, Duration.standardHours(100))
        val lines = lines(CanCsvOutputGenerator(data).getOutputAsString())

        // Lines without a comma are the section headers plus the final file-check line, which the
        // subList leaves out.
        val sections = lines.filter { !it.contains(',') }
        // Only the sections from the deferral header on are checked here; the ones before it are
        // left to the US test.
        assertEquals(
            listOf("Off-Duty Time Deferral Events", "Change in Driver's Cycle Events:", "Change in Operating Zone Events:",
                "Additional Hours not recorded Events:", "End of File:"),
            sections.subList(sections.indexOf("Off-Duty Time Deferral Events"), sections.size - 1)
        )
        // The Canadian header names the home terminal and the principal place of business.
        assertTrue(lines.any { it.startsWith("Test Carrier,1 Main St,2 Head Office Rd,8,000000,0000,") })
        // Cycle 2 is written as 14 days.
        assertTrue(lines[lines.indexOf("Change in Driver's Cycle Events:") + 1].let { it.substringBeforeLast(',').endsWith(",14") })
        // Off duty 9:30 and on duty 5:00 beside the shift's start and end.
        val additional = lines[lines.indexOf("Additional Hours not recorded Events:") + 1].split(',')
        // Fields 5 to 9: the date, the shift start and end as HHmmss, then the off-duty and
        // on-duty totals as HHmm.
        assertEquals(listOf("030424", "050000", "190000", "0930", "0500"), additional.subList(5, 10))
        assertChecksAddUp(lines)
    }

    @Test
    fun `Canadian additional hours under an hour keep the zero hours`() {
        // Every part is under an hour: off duty 30 + sleeper 15 = 45 minutes, driving 20 + on duty
        // 10 = 30 minutes.
        val canDay = (day + event(9, EventType.canAdlHoursOption2, at(1400)) {
            canAdlHoursWorkShiftStart = at(500); canAdlHoursWorkShiftEnd = at(1900)
            canAdlHoursOffDuty = Duration.standardMinutes(30); canAdlHoursSleeper = Duration.standardMinutes(15)
            canAdlHoursDriving = Duration.standardMinutes(20); canAdlHoursOnDuty = Duration.standardMinutes(10)
        }).toMutableList()
        val data = CanDataModel(Day(canDay, mutableListOf()), "1 Main St", "2 Head Office Rd", 1234.4, Duration.standardHours(100))
        val lines = lines(CanCsvOutputGenerator(data).getOutputAsString())

        val additional = lines[lines.indexOf("Additional Hours not recorded Events:") + 1].split(',')
        // The totals keep the leading 00 hours, so 45 minutes is 0045 and not 45.
        assertEquals(listOf("0045", "0030"), additional.subList(8, 10))
    }
}
