package info.zalsaro.fpc

import android.text.Editable
import android.text.TextWatcher

import info.zalsaro.fpc.models.Meal

/**
 * Keeps the meal's name equal to the text of its name field.
 */
class MyTextWatcher(private val meal: Meal) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        meal.name = s.toString()
    }
}
