package com.solnonia.vtlib.compliance_tests

/**
 * An ELD self-test that MalfunctionCore schedules: onStart begins its periodic checks and onStop
 * ends them.
 */
interface IComplianceTest {
    fun onStart()
    fun onStop()
}
