/*
 * A horizontal RecyclerView whose touch position sets how many dish items it shows. Each touch
 * event refills its DishListAdapter with 1..n, where n grows with the touch's x coordinate.
 */
package info.zalsaro.fpc

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import info.zalsaro.fpc.adapters.DishListAdapter

import kotlin.math.min

class DishesView (context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    init {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager = linearLayoutManager
        adapter = DishListAdapter(this.context)
        setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                // Each slot is 34dp wide, and one slot is held back: a 340px view at 34px per slot
                // allows at most 9.
                val maxDishes = width.toFloat() / dpToPx(34F, context) - 1
                // Rounds the slot under the finger, capped at the maximum: x=100px at 34px per
                // slot gives round(2.94)=3. A touch under half a slot gives 0 and an empty list.
                val dishes: Int = Math.round(min(maxDishes, event.x /dpToPx(34F, context) ))
                val lst = (1..dishes).toList()
                val dishesAdapter = (adapter as DishListAdapter)
                dishesAdapter.clear()
                dishesAdapter.addAll(lst)
                invalidate()
                return true

            }
        })
    }

    /**
     * toInt truncates, so a fractional pixel size rounds down.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

}
