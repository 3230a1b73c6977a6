/*
 * Charts the signed-in user's daily history as four lines: total, proteins, fats and carbohyds.
 * onCreate sets an x-axis formatter that turns day numbers into dates, then keeps a value listener
 * on the user's history node, ordered by key. Each change rebuilds every line from the
 * FireDayTable records, scales the values by 100 and scrolls to the last five days. historyQuery
 * and historyListener carry that registration to onDestroy, which removes it.
 */
package info.zalsaro.fpc

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import info.zalsaro.fpc.models.FireDayTable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class HistoryActivity : AppCompatActivity() {
    var lowerBound = 100
    var historyQuery: Query? = null
    var historyListener: ValueEventListener? = null



    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        var chartDaily = findViewById<LineChart>(R.id.chart)
        var today = Utils.today()
        val dayFormat = SimpleDateFormat("dd MMM")
        // UTC here matches the formatter's epoch-day arithmetic, so each day number formats as its
        // own date in every device time zone.
        dayFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Granularity stops labels from landing on fractional x values, where two labels would
        // show the same date.
        chartDaily.xAxis.isGranularityEnabled = true
        chartDaily.xAxis.valueFormatter =
            IAxisValueFormatter { value, axis ->
                val calendar = Calendar.getInstance(dayFormat.timeZone).apply {
                    // The x value counts whole days since the epoch in UTC, so its UTC midnight is
                    // the point's own day. For example, x = 0 gives 0 ms, 01 Jan 1970.
                    timeInMillis = value.toLong() * 24 * 60 * 60 * 1000

                }

                // The first of January shows only the year, so x for 01 Jan 2020 is labelled
                // "2020" and marks the year change.
                if (calendar.get(Calendar.DATE) == 1 && calendar.get(Calendar.MONTH) == 0) calendar.get(
                    Calendar.YEAR
                ).toString()
                else dayFormat.format(
                    calendar.time
                )
            }


        var line: LineData? = null
        val baseRef = FirebaseDatabase.getInstance().getReference("users")
        // getUID must return a value here, or the !! throws before any listener is attached.
        var refHistory = baseRef
            .child(Utils.getUID(applicationContext)!!)
            .child("history")
        Utils.getPrefs(applicationContext).getString(Utils.CURRENT_TABLE, null)

        // The listener stays registered until the screen is destroyed, so the chart is rebuilt from
        // the full history on every change under this user's history node.
        historyQuery = refHistory.orderByKey()
        historyListener = historyQuery!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Rebuild the chart lines from the stored daily tables
                System.out.println(dataSnapshot.children.count())
                // These are read-only Lists held in vars, so each += below builds a new list and
                // reassigns it.
                var entries: List<Entry> = mutableListOf()
                var entriesProteins: List<Entry> = mutableListOf()
                var entriesFats: List<Entry> = mutableListOf()
                var entriesCarbohyd: List<Entry> = mutableListOf()

                for (day in dataSnapshot.children) {
                    // A child whose value is null makes the !! throw and stops this rebuild.
                    var fireTable = day.getValue(FireDayTable::class.java)!!
                    var key = day.key!!
                    // The total is the sum of the three nutrients, scaled like the rest: carbohyds
                    // 10, fats 5 and proteins 3 give 18 * 100 = 1800.
                    entries +=
                        Entry(
                            Utils.numberFromDate(key),
                            (fireTable.carbohyds + fireTable.fats + fireTable.proteins) * 100f
                        )
                    entriesFats += Entry(Utils.numberFromDate(key), (fireTable.fats) * 100f)
                    entriesProteins += Entry(Utils.numberFromDate(key), (fireTable.proteins) * 100f)
                    entriesCarbohyd += Entry(Utils.numberFromDate(key), (fireTable.carbohyds) * 100f)
                }


                var ds = LineDataSet(entries, "total")
                ds.highLightColor = applicationContext.resources.getColor(R.color.red)
                var dsProteins = LineDataSet(entriesProteins, "proteins")
                var dsFats = LineDataSet(entriesFats, "fats")
                var dsCarbohyds = LineDataSet(entriesCarbohyd, "carbohyds")
                dsProteins.highLightColor = applicationContext.resources.getColor(R.color.red)
                dsFats.highLightColor = applicationContext.resources.getColor(R.color.red)
                dsCarbohyds.highLightColor = applicationContext.resources.getColor(R.color.red)

                dsProteins.color = resources.getColor(R.color.gray)
                dsFats.color = resources.getColor(R.color.yellow)
                dsCarbohyds.color = resources.getColor(R.color.green)
                ds.color = resources.getColor(R.color.orange)


                // The total set is added first and the nutrient sets after it, so their indexes in
                // the chart data follow this order.
                line = LineData(ds)
                line!!.addDataSet(dsProteins)
                line!!.addDataSet(dsFats)
                line!!.addDataSet(dsCarbohyds)
                chartDaily.data = line!!
                chartDaily.isScaleYEnabled = true
                // Equal maximum and minimum fix the visible window at exactly five x units, which
                // is five days.
                chartDaily.setVisibleXRangeMaximum(5f);
                chartDaily.setVisibleXRangeMinimum(5f);
                // The y window is kept between 2000 and 6000 units, which is the scaled range of
                // the values above.
                chartDaily.setVisibleYRangeMaximum(6000f, null);
                chartDaily.setVisibleYRangeMinimum(2000f, null);
                // The left edge is set five days before today's number, so today sits at the right
                // edge of the five-day window.
                chartDaily.moveViewToX(Utils.numberFromDate(today.time) - 5)

                chartDaily.invalidate()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // On a cancelled read the chart keeps its last data, and only a toast reports the
                // error.
                Utils.showToast(applicationContext, databaseError.message)
            }
        })


    }

    override fun onDestroy() {
        // If historyQuery is null the call is skipped and the !! is never evaluated. Both fields
        // are set together in onCreate.
        historyQuery?.removeEventListener(historyListener!!)
        super.onDestroy()
    }


}
