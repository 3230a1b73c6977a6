/*
 * Starts the app under Robolectric through AppDriver, prints its title, each meal row's name and
 * time, and the total, then checks that the title is today's date, that there are three rows and
 * that the total reads "0".
 */
package info.zalsaro.fpc

import android.widget.EditText
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.text.SimpleDateFormat
import java.util.Date

/** Starts the app as the README says and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTodayWithThreeEmptyMeals() {
        val activity = AppDriver.start().get()
        // The !! makes the test fail with a NullPointerException if the page has no view yet.
        val page = AppDriver.page(activity).view!!
        println("Title: ${activity.title}")
        AppDriver.rows(activity).forEachIndexed { i, row ->
            println("Meal ${i + 1}: name '${row.findViewById<EditText>(R.id.m_name).text}'" +
                    ", time '${row.findViewById<TextView>(R.id.meal_time).text}'")
        }
        println("Total: ${page.findViewById<TextView>(R.id.total_counter).text}")

        // Uses the default locale and the current clock, so a run that crosses midnight after
        // start can mismatch.
        assertEquals(SimpleDateFormat("EEE dd MMM").format(Date()), activity.title)
        assertEquals(3, AppDriver.rows(activity).size)
        assertEquals("0", page.findViewById<TextView>(R.id.total_counter).text)
    }
}
