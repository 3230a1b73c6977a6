/*
 * Stand-in for MPAndroidChart's axis label formatter, which no registry here serves.
 */
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

fun interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase?): String
}
