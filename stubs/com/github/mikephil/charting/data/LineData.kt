/*
 * Stand-in for MPAndroidChart's chart data, which no registry here serves: points, named sets with
 * their colours, and the sets a chart shows.
 */
package com.github.mikephil.charting.data

class Entry(val x: Float, val y: Float)

class LineDataSet(val values: List<Entry>, val label: String) {
    var color = 0xFF000000.toInt()
    var highLightColor = 0xFFFF0000.toInt()
}

class LineData(vararg dataSets: LineDataSet) {
    val dataSets = dataSets.toMutableList()

    fun addDataSet(dataSet: LineDataSet) {
        dataSets += dataSet
    }
}
