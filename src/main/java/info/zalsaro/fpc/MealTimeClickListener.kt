/*
 * Opens a 24-hour time picker preset to the meal's stored time, and writes the chosen time to both
 * the meal and its label.
 */
package info.zalsaro.fpc

import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView

import info.zalsaro.fpc.models.Meal

class MealTimeClickListener(
    private val controller: DayTableController,
    private val meal: Meal,
    private val mealTime: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Time is read as "HH:mm": characters 0–1 give the hour and 3–4 the minute, so "07:45"
        // yields 7 and 45; a null or empty time starts the picker at 00:00.
        val hour: Int = if (meal.time == null || meal.time!! == "") {
            0
        } else {
            Integer.parseInt(meal.time!!.substring(0, 2))
        }
        val minute: Int = if (meal.time == null || meal.time!! == "") {
            0
        } else {
            Integer.parseInt(meal.time!!.substring(3, 5))
        }
        TimePickerDialog(controller.context, TimePickerDialog.OnTimeSetListener { view, h, m ->
            val time = String.format("%02d:%02d", h, m)
            mealTime.text = time
            meal.time = time
        }, hour, minute, true).show()

    }
}
