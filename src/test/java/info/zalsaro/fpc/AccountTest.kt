/*
 * Drives sign-in, templates and history from MainActivity's options menu under Robolectric, and
 * checks both the screens and what is stored under users/<uid> in the database. Each test gets an
 * app started lazily through AppDriver. signIn answers the sign-in screen with a fixed result,
 * stored reads one path back synchronously, and saveAs fills the "create template" dialog. Every
 * step is followed by idle(), so posted work and database callbacks have run before anything is
 * asserted.
 */
package info.zalsaro.fpc

import android.app.Activity
import android.widget.EditText
import android.widget.ListView

import com.github.mikephil.charting.charts.LineChart
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import info.zalsaro.fpc.AppDriver.idle
import info.zalsaro.fpc.models.DayTable
import info.zalsaro.fpc.models.FireDayTable
import info.zalsaro.fpc.models.Meal
import info.zalsaro.fpc.models.Protein

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

import java.util.TimeZone

/** Sign-in, templates and history, from the options menu of the app's start. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The app is built on first use, so each test gets a fresh started and idled MainActivity;
     * recreate, pause and resume act on this controller.
     */
    private val app by lazy { AppDriver.start() }
    /**
     * This is read through the controller on each use, so after app.recreate() it gives the new
     * activity rather than one captured earlier.
     */
    private val activity get() = app.get()

    /**
     * Lists the options menu's item ids in order, and needs the menu to be built already. Signed
     * out it is [signin]; signed in it is [history, save_as, templates].
     */
    private fun menuIds() = activity.menu!!.let { menu -> (0 until menu.size()).map { menu.getItem(it).itemId } }

    /**
     * Chooses sign-in and lets the sign-in screen answer with the given result. The one local
     * account is the same user in every test, so what earlier tests stored for it is dropped.
     */
    private fun signIn(result: Int) {
        shadowOf(activity).clickMenuItem(R.id.signin)
        // The sign-in click must have started an activity for result. Its intent both names the
        // request being answered and, on success, serves as the result data.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Data is sent only with RESULT_OK, so a cancelled sign-in arrives with null data.
        shadowOf(activity).receiveResult(started.intent, result, started.intent.takeIf { result == Activity.RESULT_OK })
        idle()
        // Runs only when a UID exists. Wiping users/<uid> keeps templates and history written by
        // other tests out of this one.
        Utils.getUID(activity)?.let { FirebaseDatabase.getInstance().getReference("users/$it").setValue(null) }
    }

    /**
     * The listener fills value when the database delivers, and idle() runs that delivery. The
     * result is null when nothing is stored at the path.
     */
    private fun stored(path: String): FireDayTable? {
        var value: FireDayTable? = null
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) { value = dataSnapshot.getValue(FireDayTable::class.java) }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
        idle()
        return value
    }

    /**
     * Types name, presses save, then puts back the text the dialog showed before and returns the
     * field, so a caller can check what was pre-filled. With open=false there is no menu click,
     * and a "create template" dialog must already be present.
     */
    private fun saveAs(name: String, open: Boolean = true): EditText {
        if (open) shadowOf(activity).clickMenuItem(R.id.save_as)
        idle()
        // This cast throws if no fragment with that tag exists.
        val dialog = activity.supportFragmentManager.findFragmentByTag("create template") as SaveAsDialogFragment
        val title = dialog.view!!.findViewById<EditText>(R.id.template_name)
        val shown = title.text.toString()
        title.setText(name)
        dialog.view!!.findViewById<android.view.View>(R.id.save_btn).performClick()
        idle()
        title.setText(shown)
        return title
    }

    @Test
    fun signInStoresTheUserAndTurnsTheMenu() {
        assertEquals(listOf(R.id.signin), menuIds())
        signIn(Activity.RESULT_OK)
        assertNotNull(Utils.getUID(activity))
        // The toast is the app's message for a successful sign-in.
        assertEquals("Вход выполнен", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(R.id.history, R.id.save_as, R.id.templates), menuIds())
    }

    @Test
    fun cancelledSignInSaysSomethingWentWrong() {
        signIn(Activity.RESULT_CANCELED)
        assertNull(Utils.getUID(activity))
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(R.id.signin), menuIds())
    }

    @Test
    fun dayIsSavedAsANamedTemplateAndAnEmptyNameIsRefusedAlsoAfterTheScreenIsRecreated() {
        signIn(Activity.RESULT_OK)
        val templates = "users/${Utils.getUID(activity)}/templates/"
        // One fat portion goes into the first meal, so each saved template should hold fats=1.
        AppDriver.addPortion(activity, 0, R.id.fat_cell)
        // An empty name is refused with the "No title" toast, and nothing is written under
        // templates.
        saveAs("")
        assertEquals("No title", ShadowToast.getTextOfLatestToast())
        assertNull(stored(templates))

        saveAs("Workday")
        assertEquals(1, stored(templates + "Workday")!!.fats)
        // The stored data is the DayTable's JSON, and its template field carries the name it was
        // saved under.
        assertEquals("Workday", DayTable.fromJson(stored(templates + "Workday")!!.data!!).template)
        // Opening the dialog again pre-fills it with the current template name.
        assertEquals("Workday", saveAs("Workday").text.toString())

        // After recreate, the test expects the recreated activity to still have a "create
        // template" dialog, and the saved day to keep its fat portion.
        app.recreate()
        saveAs("Weekend", open = false)
        assertEquals(1, stored(templates + "Weekend")!!.fats)
    }

    @Test
    fun chosenTemplateFillsThePageThatWasOpenAndIsKeptWithThatDayAndTheChooserStopsListening() {
        signIn(Activity.RESULT_OK)
        // Named "Sunday", with a renamed first meal and a fourth meal holding one protein. So the
        // filled page should show 4 rows and store proteins=1.
        val template = DayTable().apply { template = "Sunday"; meals[0].name = "Brunch" }
        template.meals.add(Meal().apply { addDish(Protein(this)) })
        FirebaseDatabase.getInstance().getReference("users/${Utils.getUID(activity)}/templates/Sunday")
            .setValue(Utils.fireTable(template))
        // The pager is moved off its starting page, so the test can check that the template fills
        // the page that was open, not today's.
        AppDriver.pager(activity).currentItem = 30
        idle()

        shadowOf(activity).clickMenuItem(R.id.templates)
        val started = shadowOf(activity).nextStartedActivityForResult
        val chooserScreen = Robolectric.buildActivity(ChooseTemplateActivity::class.java, started.intent).setup()
        val chooser = chooserScreen.get()
        idle()
        val list = chooser.findViewById<ListView>(R.id.templates)
        // The chooser's list items are the stored FireDayTable objects, and each one shows its
        // name.
        assertEquals("Sunday", (list.adapter.getItem(0) as FireDayTable).name)
        list.performItemClick(list.getChildAt(0), 0, 0)
        // AsyncTasks now run inline, so work the app starts on pause or on receiving the result
        // finishes before the next step.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The result is delivered between pause and resume, as happens when returning from another
        // screen.
        app.pause()
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        app.resume()
        // Once the chooser is destroyed, adding a second template must leave its list at one item.
        // This shows the chooser has stopped listening.
        chooserScreen.pause().stop().destroy()
        FirebaseDatabase.getInstance().getReference("users/${Utils.getUID(activity)}/templates/Monday")
            .setValue(Utils.fireTable(DayTable()))
        idle()
        assertEquals(1, list.adapter.count)

        assertEquals(30, AppDriver.pager(activity).currentItem)
        // The four rows are the three meals of a new day plus the template's extra meal.
        assertEquals(4, AppDriver.rows(activity).size)
        assertEquals("Brunch", AppDriver.row(activity, 0).findViewById<EditText>(R.id.m_name).text.toString())
        app.pause()
        idle()
        // Pausing stores the shown page under history, keyed by that page's own date string.
        val day = Utils.dateStr(AppDriver.page(activity).currentDate!!)
        assertEquals(1, stored("users/${Utils.getUID(activity)}/history/$day")!!.proteins)
    }

    @Test
    fun historyChartsEachStoredDayLabelledWithItsOwnDateUntilTheScreenIsGone() {
        signIn(Activity.RESULT_OK)
        val history = FirebaseDatabase.getInstance().getReference("users/${Utils.getUID(activity)}/history")
        // Two days with two and one protein portions, stored in reverse date order.
        for ((day, portions) in listOf("2026-12-03" to 2, "2026-11-30" to 1)) {
            val table = DayTable()
            repeat(portions) { table.meals[0].addDish(Protein(table.meals[0])) }
            history.child(day).setValue(Utils.fireTable(table))
        }
        shadowOf(activity).clickMenuItem(R.id.history)
        val intent = shadowOf(activity).nextStartedActivity
        // The default zone is saved here and restored in finally, so other tests keep the zone
        // they started with.
        val zone = TimeZone.getDefault()
        val charts = mutableListOf<LineChart>()
        try {
            // A new HistoryActivity is built in each zone, so a date label that shifted with the
            // zone would fail.
            for (id in listOf("UTC", "America/New_York", "Asia/Tokyo")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                val screen = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup()
                val chart = screen.get().findViewById<LineChart>(R.id.chart).also { charts += it }
                idle()
                val sets = chart.data!!.dataSets
                assertEquals(listOf("total", "proteins", "fats", "carbohyds"), sets.map { it.label })
                // Each portion counts as 100 and days are in date order, so the earlier
                // one-portion day gives 100 and the later day gives 200.
                assertEquals(listOf(100f, 200f), sets[1].values.map { it.y })
                assertEquals(listOf("30 Nov", "03 Dec"), sets[0].values.map { chart.xAxis.valueFormatter!!.getFormattedValue(it.x, chart.xAxis) })
                // At most five x units, that is days, are visible at once.
                assertEquals(5f, chart.visibleXRangeMaximum)
                screen.pause().stop().destroy()
            }
            // This day is added after every screen was destroyed. Each chart still holds two
            // points, so none of them kept listening.
            history.child("2026-12-04").setValue(Utils.fireTable(DayTable()))
            idle()
            assertEquals(listOf(2, 2, 2), charts.map { it.data!!.dataSets[0].values.size })
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
