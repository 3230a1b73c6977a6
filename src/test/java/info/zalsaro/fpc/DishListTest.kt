/*
 * Exercises the dish chooser in the left drawer: how many dishes the list shows, how search
 * filters it, and the create-dish dialog, which stores a dish only once its name, size, portions
 * and icon are all set. Dishes are put in the database through AppDriver before the activity is
 * first touched. The dialog is looked up by tag in the chooser's child fragment manager, so it
 * reads as null once it closes.
 */
package info.zalsaro.fpc

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import info.zalsaro.fpc.AppDriver.dish
import info.zalsaro.fpc.AppDriver.dishList
import info.zalsaro.fpc.AppDriver.idle
import info.zalsaro.fpc.models.Dish
import info.zalsaro.fpc.models.DishDB

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DishListTest {
    private val activity by lazy { AppDriver.start().get() }
    /**
     * The chooser is the fragment placed in the left drawer.
     */
    private val chooser get() = activity.supportFragmentManager.findFragmentById(R.id.left_drawer) as ChooseDishFragment
    private val dialog get() = chooser.childFragmentManager.findFragmentByTag("create dish") as AddDIshDialogFragment?

    private fun names(shown: MainActivity = activity) = (0 until dishList(shown).adapter.count).map { (dishList(shown).adapter.getItem(it) as DishDB).name }

    private fun openDialog() {
        activity.findViewById<View>(R.id.create_dish).performClick()
        idle()
    }

    /** Taps the dialog's icon, then the icon at this position in the grid that opens. */
    private fun pickIcon(position: Int): List<String> {
        // The icon tap must start DishIconActivity for result. The picker is built from that
        // intent, and its result is handed back to the main activity.
        dialog!!.view!!.findViewById<View>(R.id.dish_icon).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(DishIconActivity::class.java, started.intent).setup().get()
        val grid = picker.findViewById<GridView>(R.id.dish_icons)
        grid.performItemClick(grid.getChildAt(position), position, 0)
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        // All icon names the grid offers, in grid order.
        return (0 until grid.adapter.count).map { grid.adapter.getItem(it) as String }
    }

    /** Touches a portion strip of the dialog where the given number of portions ends. */
    private fun setPortions(strip: Int, count: Int) {
        val view = dialog!!.view!!.findViewById<View>(strip)
        // The x position in pixels for count steps of 34 dp plus a fifth of a step. For example,
        // count 2 at density 1.5 gives 2.2 × 34 × 1.5 = 112.2.
        val x = (count + 0.2f) * 34 * view.resources.displayMetrics.density
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
    }

    @Test
    fun listShowsFiftyDishesAndTwoLettersFilterByNameInAnyCase() {
        // 56 dishes are stored: 55 numbered ones and then "Borscht".
        AppDriver.storeDishes(*Array(55) { dish("Dish $it", 1, 0, 0) }, dish("Borscht", 1, 1, 1))
        val search = activity.findViewById<EditText>(R.id.search)
        val clear = activity.findViewById<View>(R.id.clear_button)
        // The list stops at 50 dishes, in stored order.
        assertEquals(50, names().size)
        assertEquals("Dish 0", names()[0])
        assertEquals(View.GONE, clear.visibility)

        // Two letters filter by name regardless of case, and the clear button appears once there
        // is text.
        search.setText("bO")
        assertEquals(listOf("Borscht"), names())
        assertEquals(View.VISIBLE, clear.visibility)
        // One letter does not filter, so the list goes back to 50.
        search.setText("B")
        assertEquals(50, names().size)
        clear.performClick()
        assertEquals("", search.text.toString())
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun completeDishIsStoredAndTopsTheListWhileAnIncompleteOneStays() {
        AppDriver.storeDishes(dish("Soup", 1, 0, 2))
        openDialog()
        val form = dialog!!.view!!
        form.findViewById<EditText>(R.id.dish_name).setText("Pancakes")
        form.findViewById<EditText>(R.id.size).setText("200")
        setPortions(R.id.protein_list, 1)
        setPortions(R.id.fats_list, 2)
        setPortions(R.id.carbo_list, 3)
        form.findViewById<View>(R.id.create_dish).performClick()
        // Without an icon, the dish is refused with the "incomplete" message and the dialog stays
        // open.
        assertEquals(activity.getString(R.string.incomplete), ShadowToast.getTextOfLatestToast())
        assertNotNull(dialog)

        pickIcon(1)
        form.findViewById<View>(R.id.create_dish).performClick()
        idle()
        assertNull(dialog)
        // The new dish goes to the top of the open list.
        assertEquals(listOf("Pancakes", "Soup"), names())
        val created = dishList(activity).adapter.getItem(0) as DishDB
        // The size typed as "200" is stored as "200 g", and the icon at position 1 is dish_salad.
        assertEquals(listOf(1, 2, 3, "200 g", "dish_salad"), listOf(created.proteins, created.fats, created.carbohyds, created.size, created.icon))

        val again = AppDriver.start().get()
        // After a restart the list is in stored order, so the new dish comes after Soup.
        assertEquals(listOf("Soup", "Pancakes"), names(again))
        dishList(again).getChildAt(1).performLongClick()
        AppDriver.drop(AppDriver.lastDrag(), AppDriver.cell(again, 0, R.id.fat_cell))
        // Its 1 + 2 + 3 portions become six components on the table.
        assertEquals(6, (AppDriver.page(again).dayTableModel!!.meals[0].dishes.single() as Dish).components.size)
    }

    @Test
    fun pickedIconIsShownAndKeptForTheDish() {
        openDialog()
        val names = pickIcon(2)
        // The grid offers the names in the dishes string array. The dialog keeps the chosen name
        // and shows the dish_meat drawable for position 2.
        assertEquals(activity.resources.getStringArray(R.array.dishes).toList(), names)
        assertEquals(names[2], dialog!!.iconName)
        val icon = dialog!!.view!!.findViewById<ImageView>(R.id.dish_icon)
        assertEquals(R.drawable.dish_meat, shadowOf(icon.drawable).createdFromResId)
    }
}
