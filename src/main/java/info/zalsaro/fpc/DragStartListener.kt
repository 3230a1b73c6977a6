/*
 * Starts a drag of the touched view on any touch event, greys the view during the drag, and
 * restores its normal circle background when the drag ends.
 */
package info.zalsaro.fpc

import android.content.ClipData
import android.content.ClipDescription
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View

class DragStartListener(private val anchor: View) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        val item = ClipData.Item("govno")
        val data = ClipData("govno", arrayOf<String>(ClipDescription.MIMETYPE_TEXT_PLAIN),
            item)
        Test()
        // The touched view serves as both the drag shadow and the local state, so drop targets can
        // tell which view is being dragged.
        view?.startDrag(data, View.DragShadowBuilder(view), view, 0)
        view?.setBackgroundDrawable(anchor.context.resources.getDrawable(R.drawable.circle_gray))
        // Returning true keeps this view receiving drag events until ACTION_DRAG_ENDED.
        view?.setOnDragListener { v, dragEvent ->
            when (dragEvent.action) {
                DragEvent.ACTION_DRAG_ENDED -> {
                    view.setBackgroundDrawable(v.context.resources.getDrawable(R.drawable.circle))
                }
            }

            (true)
        }
        // Returns false, so the touch is not consumed and other handlers still receive it.
        return false
    }
}
