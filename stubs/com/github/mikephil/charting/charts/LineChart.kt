/*
 * Stand-in for MPAndroidChart's line chart, which no registry here serves; no chart renderer is
 * rebuilt here. It keeps the data, axis and viewport it is given, so they can be read back, and
 * draws each data set over the visible x range as a plain polyline in the set's colour.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val xAxis = XAxis()
    var data: LineData? = null
    var isScaleYEnabled = false
    var visibleXRangeMaximum = Float.MAX_VALUE
        private set
    var visibleXRangeMinimum = 0f
        private set
    var visibleYRangeMaximum = Float.MAX_VALUE
        private set
    var visibleYRangeMinimum = 0f
        private set
    var lowestVisibleX = 0f
        private set
    private val paint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 4f }

    fun setVisibleXRangeMaximum(range: Float) { visibleXRangeMaximum = range }
    fun setVisibleXRangeMinimum(range: Float) { visibleXRangeMinimum = range }
    fun setVisibleYRangeMaximum(range: Float, axis: YAxis.AxisDependency?) { visibleYRangeMaximum = range }
    fun setVisibleYRangeMinimum(range: Float, axis: YAxis.AxisDependency?) { visibleYRangeMinimum = range }
    fun moveViewToX(x: Float) { lowestVisibleX = x }

    override fun onDraw(canvas: Canvas) {
        val sets = data?.dataSets ?: return
        val xRange = visibleXRangeMaximum.coerceAtMost(1e6f).coerceAtLeast(1f)
        val yMax = sets.flatMap { it.values }.maxOfOrNull { it.y }?.coerceAtLeast(1f) ?: return
        for (set in sets) {
            paint.color = set.color
            set.values.zipWithNext { a, b ->
                canvas.drawLine(xOf(a.x, xRange), yOf(a.y, yMax), xOf(b.x, xRange), yOf(b.y, yMax), paint)
            }
        }
    }

    private fun xOf(x: Float, range: Float) = (x - lowestVisibleX) / range * width
    private fun yOf(y: Float, max: Float) = height - y / max * height
}
