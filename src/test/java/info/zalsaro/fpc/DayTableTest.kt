/*
 * Checks MainActivity's day pages: what a stored, unreadable or refused day loads as, which days
 * the pager offers and how past ones are locked, meal names and times, persistence across
 * restarts, and dragging portions between cells. DishOnTableTest does the same for whole dishes
 * long-pressed out of the dish list. Both classes start the app lazily through AppDriver and read
 * the model from the current page's dayTableModel, so each check can compare the views with the
 * model behind them.
 */
package info.zalsaro.fpc

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.firebase.database.FirebaseDatabase

import info.zalsaro.fpc.AppDriver.cell
import info.zalsaro.fpc.AppDriver.dragByTouch
import info.zalsaro.fpc.AppDriver.drop
import info.zalsaro.fpc.AppDriver.idle
import info.zalsaro.fpc.AppDriver.lastDrag
import info.zalsaro.fpc.AppDriver.page
import info.zalsaro.fpc.AppDriver.row
import info.zalsaro.fpc.AppDriver.rows
import info.zalsaro.fpc.adapters.DayTableAdapter
import info.zalsaro.fpc.models.CarboHyd
import info.zalsaro.fpc.models.Dish
import info.zalsaro.fpc.models.Fat
import info.zalsaro.fpc.models.FireDayTable
import info.zalsaro.fpc.models.Protein

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DayTableTest {
    /**
     * Built on first use, so a test can store data before the app reads it, as the unreadable-day
     * test does.
     */
    private val app by lazy { AppDriver.start() }
    private val activity get() = app.get()

    private fun page() = page(activity).view!!
    /**
     * The model of the page the pager is showing now; it is expected to be loaded.
     */
    private fun model() = page(activity).dayTableModel!!
    private fun counter(id: Int) = page().findViewById<TextView>(id).text.toString()

    private fun addPortion(meal: Int, cell: Int) = AppDriver.addPortion(activity, meal, cell)

    @Test
    fun unreadableStoredDayShowsAnEmptyTableAndSaysSo() {
        // Without sign-in, days are kept under the device's id, keyed by the date string.
        val day = Utils.dateStr(Utils.today().time)
        FirebaseDatabase.getInstance().getReference("devices/${Utils.getDid(RuntimeEnvironment.getApplication())}/history/$day")
            .setValue(FireDayTable().apply { data = "{not json" })
        // First touch of activity: the app starts and reads the bad data, falling back to a new
        // day's three empty meals and a toast.
        assertEquals(3, rows(activity).size)
        assertEquals("Deserialization failure", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedReadShowsAnEmptyTableThatTakesMealsAndSaysSo() {
        // Adding "devices" here makes the test expect reads under that path to end with
        // "Permission denied". Clearing it in finally lets later tests read normally.
        val refused = FirebaseDatabase.getInstance().refusedReads
        refused += "devices"
        try {
            assertEquals(3, rows(activity).size)
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
            // The fallback table still accepts a new meal.
            page().findViewById<View>(R.id.add_meal).performClick()
            assertEquals(4, rows(activity).size)
        } finally {
            refused.clear()
        }
    }

    @Test
    fun browseDaysFromFourWeeksBackToAWeekAheadWithPastDaysReadOnly() {
        val pager = AppDriver.pager(activity)
        val adapter = pager.adapter as DayTableAdapter
        // Position 0 is 27 days before today and the pager opens at 27, today. Each later position
        // is one calendar day on.
        val expected = Utils.today().apply { add(Calendar.DAY_OF_MONTH, -27) }
        assertEquals(27, pager.currentItem)
        for (position in 0 until adapter.count) {
            assertEquals(Utils.dateStr(expected.time), Utils.dateStr(adapter.getDate(position)))
            expected.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The drag starts on today's page, so the later drop lands on a past day.
        val portion = dragByTouch(page().findViewById(R.id.portion))

        pager.currentItem = 26
        idle()
        // The title follows the shown day, e.g. "Mon 03 Jun" for the "EEE dd MMM" pattern.
        assertEquals(SimpleDateFormat("EEE dd MMM").format(adapter.getDate(26)), activity.title)
        assertEquals(View.GONE, page().findViewById<View>(R.id.table_controls).visibility)
        assertFalse(row(activity, 0).findViewById<EditText>(R.id.m_name).isEnabled)
        // A past day's time field opens no picker, and a drop on it adds nothing to the model.
        row(activity, 0).findViewById<View>(R.id.meal_time).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        drop(portion, cell(activity, 0, R.id.protein_cell))
        assertEquals(0, model().meals[0].dishes.size)
    }

    @Test
    fun aDayIsPastOnlyWhenItsDateIsBeforeToday() {
        fun day(year: Int, month: Int, date: Int) = Calendar.getInstance().apply { set(year, month, date) }
        val now = Calendar.getInstance()
        val dec29 = day(now[Calendar.YEAR], Calendar.DECEMBER, 29)
        // Moves "today" by whole days. For example, if now is Dec 20 the difference is about 9
        // days of milliseconds, so todayInc is 9 and today becomes Dec 29.
        Utils.todayInc = ((dec29.timeInMillis - now.timeInMillis) / 86_400_000L).toInt()
        try {
            // Days on both sides of a year boundary are checked, so only whole dates can order
            // them, not day of month or day of year alone.
            assertFalse(Utils.isDayPast(day(dec29[Calendar.YEAR] + 1, Calendar.JANUARY, 2)))
            assertFalse(Utils.isDayPast(dec29))
            assertTrue(Utils.isDayPast(day(dec29[Calendar.YEAR], Calendar.DECEMBER, 28)))
            assertTrue(Utils.isDayPast(day(dec29[Calendar.YEAR] - 1, Calendar.DECEMBER, 30)))
        } finally {
            // Reset in finally so other tests see the real today.
            Utils.todayInc = 0
        }
    }

    @Test
    fun addMealAppendsARow() {
        page().findViewById<View>(R.id.add_meal).performClick()
        assertEquals(4, rows(activity).size)
        assertEquals(4, model().meals.size)
    }

    @Test
    fun mealNameFollowsTheText() {
        row(activity, 1).findViewById<EditText>(R.id.m_name).setText("Lunch")
        assertEquals("Lunch", model().meals[1].name)
    }

    private fun pickTime(meal: Int, hour: Int, minute: Int) {
        row(activity, meal).findViewById<TextView>(R.id.meal_time).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The picker must be in 24-hour mode; the time is then set and confirmed with the positive
        // button.
        assertTrue(shadowOf(picker).is24HourView)
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun mealTimeIsPickedIn24Hours() {
        pickTime(0, 9, 5)
        // Hours and minutes are zero-padded to two digits, and the model keeps the same string.
        assertEquals("09:05", row(activity, 0).findViewById<TextView>(R.id.meal_time).text.toString())
        assertEquals("09:05", model().meals[0].time)
    }

    @Test
    fun todaysTableIsKeptWhenTheAppIsLeftAndShownAgain() {
        // AsyncTasks run inline, so the save that happens on pause or stop finishes before the app
        // is started again.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        row(activity, 1).findViewById<EditText>(R.id.m_name).setText("Dinner")
        pickTime(1, 19, 30)
        addPortion(1, R.id.carbo_cell)
        app.pause().stop()
        idle()

        // A new MainActivity has to read today's table back from storage.
        val again = AppDriver.start().get()
        val row = row(again, 1)
        assertEquals("Dinner", row.findViewById<EditText>(R.id.m_name).text.toString())
        assertEquals("19:30", row.findViewById<TextView>(R.id.meal_time).text.toString())
        assertEquals(1, cell(again, 1, R.id.carbo_cell).childCount)
        // Still three rows: restoring today's table adds no meals.
        assertEquals(3, rows(again).size)
    }

    @Test
    fun portionDroppedOnACellIsOfThatKindAndCounted() {
        addPortion(0, R.id.protein_cell)
        addPortion(0, R.id.carbo_cell)
        addPortion(1, R.id.fat_cell)
        val meal = model().meals[0].dishes
        // A portion's kind comes from the cell it lands on, not from the dragged icon.
        assertTrue(meal[0] is Protein && meal[1] is CarboHyd && model().meals[1].dishes[0] is Fat)
        assertEquals(1, cell(activity, 0, R.id.protein_cell).childCount)
        // Each portion counts as 100 toward the total, so three portions give "300", and each
        // kind's counter shows "1".
        assertEquals("300", counter(R.id.total_counter))
        assertEquals(listOf("1", "1", "1"), listOf(R.id.protein_counter, R.id.carbo_counter, R.id.fat_counter).map(::counter))
    }

    @Test
    fun portionMovesToAnotherCellOfTheTargetsKind() {
        addPortion(0, R.id.protein_cell)
        // Dropping a portion on another meal's fat cell moves it and turns it into a Fat.
        drop(dragByTouch(cell(activity, 0, R.id.protein_cell).getChildAt(0)), cell(activity, 2, R.id.fat_cell))
        assertTrue(model().meals[0].dishes.isEmpty())
        assertTrue(model().meals[2].dishes.single() is Fat)
        assertEquals(1, cell(activity, 2, R.id.fat_cell).childCount)
        assertEquals(0, cell(activity, 0, R.id.protein_cell).childCount)
    }
}

@RunWith(RobolectricTestRunner::class)
class DishOnTableTest {
    private val activity by lazy {
        // One dish with 1 protein, 0 fats and 2 carbohyds is stored before the app starts, so it
        // is the list's first item.
        AppDriver.storeDishes(AppDriver.dish("Soup", 1, 0, 2))
        AppDriver.start().get()
    }

    private fun model() = page(activity).dayTableModel!!

    private fun addPortion(meal: Int, cell: Int) = AppDriver.addPortion(activity, meal, cell)

    private fun addDish(meal: Int) {
        // A long press on the list item starts the dish drag. The drop lands on the fat cell, but
        // the dish's portions end up in their own kinds' cells.
        AppDriver.dishList(activity).getChildAt(0).performLongClick()
        drop(lastDrag(), cell(activity, meal, R.id.fat_cell))
    }

    /**
     * A highlighted portion has a colour filter on its image's background.
     */
    private fun highlighted(view: View) = view.findViewById<View>(R.id.foodImage).background.colorFilter != null

    private fun deleteArea() = page(activity).view!!.findViewById<View>(R.id.deleteView)

    @Test
    fun dishDroppedOnAMealDisplacesOneLoosePortionOfEachKind() {
        addPortion(0, R.id.protein_cell)
        addPortion(0, R.id.fat_cell)
        addDish(0)
        val foods = model().meals[0].dishes
        // The soup has no fat, so the loose fat stays. Its one protein displaces the loose
        // protein, leaving [Fat, Dish].
        assertTrue(foods[0] is Fat)
        assertEquals(3, (foods[1] as Dish).components.size)
        assertEquals(2, cell(activity, 0, R.id.carbo_cell).childCount)
        // One fat plus the dish's three portions is 4 × 100 = 400.
        assertEquals("400", page(activity).view!!.findViewById<TextView>(R.id.total_counter).text.toString())
    }

    @Test
    fun dishPortionDraggedToAnotherMealMovesTheWholeDish() {
        addDish(0)
        // Dragging the dish's second carbohyd portion to another meal moves all three of its
        // portions.
        drop(dragByTouch(cell(activity, 0, R.id.carbo_cell).getChildAt(1)), cell(activity, 2, R.id.protein_cell))
        assertTrue(model().meals[0].dishes.isEmpty())
        assertEquals(3, (model().meals[2].dishes.single() as Dish).components.size)
        assertEquals(2, cell(activity, 2, R.id.carbo_cell).childCount)
    }

    @Test
    fun touchedPortionOrItsWholeDishIsHighlighted() {
        addPortion(1, R.id.fat_cell)
        addDish(1)
        val loose = cell(activity, 1, R.id.fat_cell).getChildAt(0)
        AppDriver.touch(loose)
        assertTrue(highlighted(loose))
        // Touching a dish portion clears the loose fat's highlight and highlights every portion of
        // that dish.
        AppDriver.touch(cell(activity, 1, R.id.carbo_cell).getChildAt(0))
        assertFalse(highlighted(loose))
        val dishViews = listOf(R.id.protein_cell, R.id.carbo_cell).flatMap { id ->
            cell(activity, 1, id).let { grid -> (0 until grid.childCount).map { grid.getChildAt(it) } }
        }
        // One protein and two carbohyds of the soup, spread over two cells.
        assertEquals(3, dishViews.size)
        assertTrue(dishViews.all(::highlighted))
    }

    @Test
    fun portionDishAndMealDroppedOnTheDeleteAreaAreGone() {
        addPortion(0, R.id.fat_cell)
        addDish(0)
        addPortion(1, R.id.fat_cell)
        drop(dragByTouch(cell(activity, 1, R.id.fat_cell).getChildAt(0)), deleteArea())
        assertTrue(model().meals[1].dishes.isEmpty())
        // Deleting one of the dish's portions removes the whole dish, leaving the fat worth 100.
        drop(dragByTouch(cell(activity, 0, R.id.carbo_cell).getChildAt(0)), deleteArea())
        assertTrue(model().meals[0].dishes.single() is Fat)
        assertEquals("100", page(activity).view!!.findViewById<TextView>(R.id.total_counter).text.toString())
        val meal = model().meals[2]
        // A long press on a row starts the meal's drag, and dropping it on the delete area removes
        // the row and the meal.
        row(activity, 2).performLongClick()
        drop(lastDrag(), deleteArea())
        assertEquals(2, rows(activity).size)
        assertFalse(model().meals.contains(meal))
    }
}
