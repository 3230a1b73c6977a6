/*
 * Stand-in for MPAndroidChart's axes, which no registry here serves: they keep what they are given.
 */
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IAxisValueFormatter

open class AxisBase {
    var isGranularityEnabled = false
    var valueFormatter: IAxisValueFormatter? = null
}

class XAxis : AxisBase()

class YAxis : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }
}
