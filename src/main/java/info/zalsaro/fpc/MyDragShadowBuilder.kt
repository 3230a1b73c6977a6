/*
 * Draws the drag shadow as a rectangle the size of the dragged view, blue with a random color
 * added, held above the finger. The companion holds one drawable shared by every builder, and each
 * constructor replaces it.
 */
package info.zalsaro.fpc

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import java.util.Random

class MyDragShadowBuilder(v: View) : View.DragShadowBuilder(v) {

    companion object {
        private var shadow: Drawable = ColorDrawable(Color.BLUE)
    }


    init {
        shadow = ColorDrawable(Color.BLUE)
    }

    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        val width = view.width
        val height = view.height

        shadow.setBounds(0, 0, width, height)

        val rnd = Random()
        // Each channel is 0 to 254, and ADD mode sums that color with the blue, so every drag gets
        // a different tint.
        shadow.setColorFilter(Color.argb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)), PorterDuff.Mode.ADD)


        size.set(width, height)

        // The touch point is half the width across and 100 px below the bottom: for a 200x80 view
        // it is (100, 180), so the shadow sits above the finger.
        touch.set(width / 2, height + 100)

    }

    override fun onDrawShadow(canvas: Canvas) {
        shadow.draw(canvas)
    }
}
