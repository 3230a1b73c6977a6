package info.zalsaro.fpc

import android.content.ClipData
import android.os.Looper
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.viewpager.widget.ViewPager

import com.google.firebase.database.FirebaseDatabase

import info.zalsaro.fpc.adapters.DayTableAdapter
import info.zalsaro.fpc.models.DishDB

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowWindowManagerGlobal

/** Drives the app as a user would, through the views MainActivity shows. */
object AppDriver {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun start(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    /** Makes these the dishes in the database, as the dish list will find them. */
    fun storeDishes(vararg dishes: DishDB) {
        val ref = FirebaseDatabase.getInstance().getReference("dishes")
        ref.setValue(null)
        dishes.forEach { ref.push().setValue(it) }
    }

    fun dish(name: String, proteins: Int, fats: Int, carbohyds: Int) = DishDB().also {
        it.name = name
        it.proteins = proteins
        it.fats = fats
        it.carbohyds = carbohyds
        it.icon = "dish_soup"
        it.size = "250 g"
    }

    fun dishList(activity: MainActivity): ListView = activity.findViewById(R.id.dishes)

    fun pager(activity: MainActivity): ViewPager = activity.findViewById(R.id.table_pager)

    fun page(activity: MainActivity): DayTableFragment {
        val pager = pager(activity)
        return (pager.adapter as DayTableAdapter).getRegisteredFragment(pager.currentItem) as DayTableFragment
    }

    fun rows(activity: MainActivity): List<View> {
        val table = page(activity).view!!.findViewById<ViewGroup>(R.id.day_table)
        return (0 until table.childCount).map { table.getChildAt(it) }
    }

    fun row(activity: MainActivity, index: Int) = rows(activity)[index]

    fun cell(activity: MainActivity, meal: Int, cell: Int): ViewGroup = row(activity, meal).findViewById(cell)

    fun touch(view: View) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
    }

    /** Touches the view to start its drag and gives back what the drag carries. */
    fun dragByTouch(view: View): ClipData {
        touch(view)
        return lastDrag()
    }

    /** Drags the table controls' portion icon onto a cell of a meal. */
    fun addPortion(activity: MainActivity, meal: Int, cell: Int) =
        drop(dragByTouch(page(activity).view!!.findViewById(R.id.portion)), cell(activity, meal, cell))

    /** The ClipData that the app handed to the last drag it started. */
    fun lastDrag(): ClipData = ShadowWindowManagerGlobal.getLastDragClipData()!!

    /** Delivers a drag to the window as Android does: started, dropped on the target's centre, ended. */
    fun drop(clip: ClipData, target: View) {
        val root = target.rootView
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        fun event(action: Int) = DragEventBuilder.newBuilder().setAction(action)
            .setX(at[0] + target.width / 2f).setY(at[1] + target.height / 2f)
            .setClipDescription(clip.description)
            .setClipData(if (action == DragEvent.ACTION_DROP) clip else null).build()
        root.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED))
        root.dispatchDragEvent(event(DragEvent.ACTION_DROP))
        root.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED))
        idle()
    }
}
