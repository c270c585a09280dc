package com.solnonia.vtlib.form

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.form.edit.ManageDvirFragment
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.VtFileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** F1, F2 with E2, F4: performing, certifying and editing a DVIR. */
@RunWith(RobolectricTestRunner::class)
class DvirJobsTest : FormScreens() {

    private val PerformDvirActivity.dvir get() = appComponent.dvirUtil.getDvir(intent.getLongExtra("dvirId", 0))!!

    @Test
    fun `F1 a DVIR started from the drawer is the truck's form, and a point marked passed is saved`() {
        val truckId = truckWithForm()
        val perform = performDvir()
        assertEquals(truckId, perform.dvir.dvirForms.single().equipmentId)

        perform.passBrakes()
        val point = perform.dvir.dvirForms.single().areas.single().dvirPoints.single()
        assertEquals("Air lines", point.name)
        assertEquals(TriStateValue.PASSED, point.value)
    }

    @Test
    fun `F2 and E2 a signed DVIR is certified, written as a PDF and uploaded with it`() {
        userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.LEGACY
        val perform = signedDvir()
        perform.findViewById<View>(R.id.conditionSatisfactory).click()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        perform.findViewById<View>(R.id.btnFinish).click()
        shown<ConfirmationDialog>(perform.supportFragmentManager).press(DialogInterface.BUTTON_POSITIVE)
        eventually { perform.isFinishing }

        val dvir = perform.dvir
        assertEquals(DvirStatus.CERTIFIED, dvir.status)
        assertNotNull(dvir.signature)
        val pdf = VtFileUtils.getDvirFile(app, dvir, session.username)
        val text = pdf.readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-"))
        assertTrue(text, text.contains("Dana Driver") && text.contains("Truck 7") && text.contains("Air lines"))

        SyncManager.perform(session.androidAccount, ServerObjectType.DVIR)
        assertEquals(1, standIn.server.all("dvirs").size)
        assertEquals(pdf.length(), standIn.server.all("dvir-reports").single()["size"].asLong)
    }

    private fun PerformDvirActivity.addArea(name: String) {
        val manage = supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as ManageDvirFragment
        val list = manage.requireView().findViewById<ExpandableListView>(R.id.expandableList)
        eventually { (list.expandableListAdapter?.groupCount ?: 0) > 0 }
        list.expandableListAdapter.getGroupView(0, false, null, list).findViewById<View>(R.id.addDvirArea).click()
        val input = shown<TextInputDialog>(supportFragmentManager)
        input.requireDialog().window!!.decorView.all().filterIsInstance<EditText>().single().type(name)
        input.press(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun `F4 an area added on the DVIR's edit screen joins the DVIR, a name it has is refused`() {
        truckWithForm()
        val perform = performDvir()
        shadowOf(perform).clickMenuItem(R.id.manageDvir)
        idle()

        perform.addArea("Lights")
        eventually { perform.dvir.dvirForms.single().areas.map { it.name }.sorted() == listOf("Brakes", "Lights") }
        perform.addArea("Brakes")
        shown<ErrorDialog>(perform.supportFragmentManager)
        assertEquals(2, perform.dvir.dvirForms.single().areas.size)
    }
}
