/*
 * Tests performing, certifying, printing and editing a DVIR through its screens, then finding it
 * in the daily log card and the roadside report. Screen helpers such as performDvir, signedDvir,
 * shown, eventually, openMain and startedOf are inherited from FormScreens. certifiedDvir drives a
 * signed DVIR to certification and returns its closed screen, and several tests start from it
 * before checking the PDF file or syncing and reading the records on the server that ServerStandIn
 * runs.
 */
package com.solnonia.vtlib.form

import android.Manifest
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.dvir.DvirHistoryActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.form.edit.ManageDvirFragment
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowPopupMenu

/** F1, F2 with E2, F4, C1, F3: performing, certifying and editing a DVIR, and finding it afterwards. */
@RunWith(RobolectricTestRunner::class)
class DvirJobsTest : FormScreens() {

    /**
     * Looks the DVIR up again on every access by the screen's dvirId extra, which defaults to 0 if
     * absent; the !! fails the test when no DVIR is found.
     */
    private val PerformDvirActivity.dvir get() = appComponent.dvirUtil.getDvir(intent.getLongExtra("dvirId", 0))!!

    @Test
    fun `F1 a DVIR started from the drawer is the truck's form, and a point marked passed is saved`() {
        val truckId = truckWithForm()
        val perform = performDvir()
        // The new DVIR has a single form, and it belongs to the truck set up by truckWithForm.
        assertEquals(truckId, perform.dvir.dvirForms.single().equipmentId)

        perform.passBrakes()
        val point = perform.dvir.dvirForms.single().areas.single().dvirPoints.single()
        assertEquals("Air lines", point.name)
        assertEquals(TriStateValue.PASSED, point.value)
    }

    /** The signed DVIR certified satisfactory; its PDF is written and the screen closes. */
    private fun certifiedDvir(): PerformDvirActivity {
        // The PDF mode is set before the DVIR is finished, because finishing is when the PDF is
        // written.
        userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.LEGACY
        val perform = signedDvir()
        perform.findViewById<View>(R.id.conditionSatisfactory).click()
        // The storage permission is granted before Finish so the PDF can be written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        perform.findViewById<View>(R.id.btnFinish).click()
        // Finishing asks for confirmation, and the DVIR is certified only after the positive
        // button.
        shown<ConfirmationDialog>(perform.supportFragmentManager).press(DialogInterface.BUTTON_POSITIVE)
        eventually { perform.isFinishing }
        return perform
    }

    @Test
    fun `F2 and E2 a signed DVIR is certified, written as a PDF and uploaded with it`() {
        val dvir = certifiedDvir().dvir
        assertEquals(DvirStatus.CERTIFIED, dvir.status)
        assertNotNull(dvir.signature)
        // The PDF's path comes from the DVIR and the driver's username.
        val pdf = VtFileUtils.getDvirFile(app, dvir, session.username)
        // ISO-8859-1 maps every byte to one character, so the binary PDF reads without decoding
        // errors and its plain text can be searched.
        val text = pdf.readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-"))
        assertTrue(text, text.contains("Dana Driver") && text.contains("Truck 7") && text.contains("Air lines"))

        SyncManager.perform(session.androidAccount, ServerObjectType.DVIR)
        // The server gets one DVIR and one report whose recorded size equals the local PDF's
        // length.
        assertEquals(1, standIn.server.all("dvirs").size)
        assertEquals(pdf.length(), standIn.server.all("dvir-reports").single()["size"].asLong)
    }

    @Test
    fun `E2 the printed DVIR shows the mechanic's own signature in the mechanic's place`() {
        val perform = signedDvir()
        // The mechanic's signature is drawn separately after the driver's.
        perform.findViewById<View>(R.id.mechSigEditBtn).click()
        sign(perform)
        // The creator is built by hand from the component's parts so its HTML can be read
        // directly.
        val creator = with(appComponent) {
            DvirHtmlPdfCreator(app, appUtils, accountPropertyUtil, applicationScope, applicationState, devicePrefs,
                coroutineDispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, userUtils)
        }
        runBlocking { creator.prepareDvirPdfModels(session.driverDailyCache.getDaily(DateTime.now()), session, listOf(perform.dvir)) }

        // The label is escaped because it is placed inside a regular expression.
        val label = Regex.escape(app.getString(R.string.pdf_daily_log_dvir_mechanic_signature))
        val html = creator.parseHtmlToString()
        // The label must be followed at once by an inline base64 PNG image in the same element.
        assertTrue(html, Regex("""display:inline-block">$label <img src="data:image/png;base64,[^"#]+"""").containsMatchIn(html))
    }

    @Test
    fun `F2 the sync certifying asks for uploads the DVIR's form first, so the server's DVIR lists it`() {
        certifiedDvir()
        // The object type is read from the sync that certifying asked for, so the test syncs
        // exactly that type.
        val requested = ShadowContentResolver.getStatus(session.androidAccount, VtContract.CONTENT_AUTHORITY).syncExtras
        SyncManager.perform(session.androidAccount, ServerObjectType.valueOf(requested.getString(SyncRequest.EXTRA_OBJECT_TYPE)!!))

        // The DVIR's own form is the one not marked as a template.
        val form = standIn.server.all("dvir-forms").single { !it["isTemplate"].asBoolean }
        // The server's DVIR must list that form's id as its only form.
        assertEquals(form["id"], standIn.server.all("dvirs").single()["dvirFormIds"].asJsonArray.single())
        assertTrue(form.toString(), form.toString().contains("Air lines"))
    }

    @Test
    fun `C1 and E2 today's log card lists the certified DVIR, and its menu e-mails the PDF`() {
        val pdf = VtFileUtils.getDvirFile(app, certifiedDvir().dvir, session.username)
        openMain()
        tap(HosButton.LOGS)
        // The logs fragment is found by the tag it is added under, its class's simple name.
        val logs = main.supportFragmentManager.findFragmentByTag(DriverLogsCardFragment::class.java.simpleName) as DriverLogsCardFragment
        // The first card of the list is taken as today's.
        val todayCard = logs.requireView().findViewById<RecyclerView>(R.id.driverLogsRV).getChildAt(0)
        // The header is clicked to open the card before its inspection menu is used.
        todayCard.findViewById<View>(R.id.cardHeader).click()
        todayCard.findViewById<View>(R.id.inspectionOverflowMenuBtn).click()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's click listener is called directly with the email item, as a menu tap would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.email))

        val email = startedOf(SendEmailActivityDialog::class.java)
        // The e-mail screen must receive one attachment, named as the DVIR's PDF file.
        assertEquals(pdf.name, email.getParcelableArrayListExtra<Uri>("EXTRA_URIS_TO_ATTACH")!!.single().lastPathSegment)
    }

    @Test
    fun `F3 the roadside DVIR report lists the driver's own uploaded DVIR`() {
        certifiedDvir()
        // Syncing the DVIR form records brings the driver's uploaded DVIR into the local table the
        // roadside report reads.
        SyncManager.perform(session.androidAccount, ServerObjectType.DVIR_FORM_RECORD)
        openMain()
        tap(HosButton.ROADSIDE_INSPECTION)
        val hub = open<RoadsideInspectionStartActivity>(startedOf(RoadsideInspectionStartActivity::class.java))
        hub.findViewById<View>(R.id.dvirReportBtn).click()

        val report = open<DvirHistoryActivity>(startedOf(DvirHistoryActivity::class.java))
        // The report must show the truck's name and the pre-trip label once loaded.
        eventually { report.window.decorView.texts().containsAll(listOf("Truck 7", app.getString(R.string.pre_trip))) }
    }

    /**
     * Opens the add-area prompt from the first group of the edit list, types the name into its
     * single text field and confirms it.
     */
    private fun PerformDvirActivity.addArea(name: String) {
        val manage = supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as ManageDvirFragment
        val list = manage.requireView().findViewById<ExpandableListView>(R.id.expandableList)
        // The list may load after the menu click, so this waits for a first group.
        eventually { (list.expandableListAdapter?.groupCount ?: 0) > 0 }
        // getGroupView builds a fresh view for group 0, whose add button is clicked.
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
        // Idling lets the edit screen's fragment appear before addArea looks it up.
        idle()

        perform.addArea("Lights")
        // The new area joins the one the form already had.
        eventually { perform.dvir.dvirForms.single().areas.map { it.name }.sorted() == listOf("Brakes", "Lights") }
        perform.addArea("Brakes")
        // A name the DVIR already has brings an error dialog, and the area count stays at two.
        shown<ErrorDialog>(perform.supportFragmentManager)
        assertEquals(2, perform.dvir.dvirForms.single().areas.size)
    }
}
