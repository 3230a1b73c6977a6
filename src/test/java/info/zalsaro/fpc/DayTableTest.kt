package info.zalsaro.fpc

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView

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
import info.zalsaro.fpc.models.Protein

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DayTableTest {
    private val activity = AppDriver.start().get()

    private fun page() = page(activity).view!!
    private fun model() = page(activity).dayTableModel!!
    private fun counter(id: Int) = page().findViewById<TextView>(id).text.toString()

    /** Drags the table controls' portion icon onto a cell of a meal. */
    private fun addPortion(meal: Int, cell: Int) =
        drop(dragByTouch(page().findViewById(R.id.portion)), cell(activity, meal, cell))

    @Test
    fun browseDaysFromFourWeeksBackToAWeekAheadWithPastDaysReadOnly() {
        val pager = AppDriver.pager(activity)
        val adapter = pager.adapter as DayTableAdapter
        val day = SimpleDateFormat("yyyy-MM-dd")
        val expected = Utils.today().apply { add(Calendar.DAY_OF_MONTH, -27) }
        assertEquals(27, pager.currentItem)
        for (position in 0 until adapter.count) {
            assertEquals(day.format(expected.time), day.format(adapter.getDate(position)))
            expected.add(Calendar.DAY_OF_MONTH, 1)
        }
        val portion = dragByTouch(page().findViewById(R.id.portion))

        pager.currentItem = 26
        idle()
        assertEquals(SimpleDateFormat("EEE dd MMM").format(adapter.getDate(26)), activity.title)
        assertEquals(View.GONE, page().findViewById<View>(R.id.table_controls).visibility)
        assertFalse(row(activity, 0).findViewById<EditText>(R.id.m_name).isEnabled)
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
        Utils.todayInc = ((dec29.timeInMillis - now.timeInMillis) / 86_400_000L).toInt()
        try {
            assertFalse(Utils.isDayPast(day(dec29[Calendar.YEAR] + 1, Calendar.JANUARY, 2)))
            assertFalse(Utils.isDayPast(dec29))
            assertTrue(Utils.isDayPast(day(dec29[Calendar.YEAR], Calendar.DECEMBER, 28)))
            assertTrue(Utils.isDayPast(day(dec29[Calendar.YEAR] - 1, Calendar.DECEMBER, 30)))
        } finally {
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

    @Test
    fun mealTimeIsPickedIn24Hours() {
        val time = row(activity, 0).findViewById<TextView>(R.id.meal_time)
        time.performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertTrue(shadowOf(picker).is24HourView)
        picker.updateTime(9, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("09:05", time.text.toString())
        assertEquals("09:05", model().meals[0].time)
    }

    @Test
    fun portionDroppedOnACellIsOfThatKindAndCounted() {
        addPortion(0, R.id.protein_cell)
        addPortion(0, R.id.carbo_cell)
        addPortion(1, R.id.fat_cell)
        val meal = model().meals[0].dishes
        assertTrue(meal[0] is Protein && meal[1] is CarboHyd && model().meals[1].dishes[0] is Fat)
        assertEquals(1, cell(activity, 0, R.id.protein_cell).childCount)
        assertEquals("300", counter(R.id.total_counter))
        assertEquals(listOf("1", "1", "1"), listOf(R.id.protein_counter, R.id.carbo_counter, R.id.fat_counter).map(::counter))
    }

    @Test
    fun portionMovesToAnotherCellOfTheTargetsKind() {
        addPortion(0, R.id.protein_cell)
        drop(dragByTouch(cell(activity, 0, R.id.protein_cell).getChildAt(0)), cell(activity, 2, R.id.fat_cell))
        assertTrue(model().meals[0].dishes.isEmpty())
        assertTrue(model().meals[2].dishes.single() is Fat)
        assertEquals(1, cell(activity, 2, R.id.fat_cell).childCount)
        assertEquals(0, cell(activity, 0, R.id.protein_cell).childCount)
    }
}
