/*
 * Shows one day's meal table, loaded once from Firebase under a per-user or per-device history
 * node keyed by the date. onCreate reads the date from the arguments, and onCreateView loads the
 * matching record, falling back to an empty table if none exists or it cannot be read. Once the
 * data arrives, a DayTableController is built, and the add-meal button is wired to it. On pause
 * and stop, a non-empty table dated after today's midnight is written back in the background.
 */
package info.zalsaro.fpc

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import info.zalsaro.fpc.models.DayTable
import info.zalsaro.fpc.models.FireDayTable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A simple [Fragment] subclass.
 * Use the [DayTableFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DayTableFragment : Fragment() {

    /**
     * Comes only from the ARG_DATE argument, so create the fragment with newInstance.
     */
    var currentDate: Date? = null

    /**
     * Stays null until the first snapshot arrives in onCreateView, so calling applyTemplate before
     * then throws.
     */
    var dayTableController: DayTableController? = null
    var dayTableModel: DayTable? = null

    /**
     * Stamps the template with this fragment's date before handing it to the controller, so it is
     * saved under the shown day.
     */
    fun applyTemplate(table: DayTable) {
        table.date = currentDate
        dayTableModel = table
        dayTableController!!.model = dayTableModel
        dayTableController!!.invalidateModel()
    }

    /**
     * Writes are keyed by the table's own date, formatted as yyyy-MM-dd, so that date must be set.
     */
    fun archiveTable(table: DayTable) {
        val context = context!!
        val uid = Utils.getUID(context)
        val did = Utils.getDid(context)

        // Runs the write off the main thread. The task's result is an unused placeholder.
        object : AsyncTask<Any, Any, Any>() {
            override fun doInBackground(vararg params: Any?): Any {
                getDBRef(uid, did).child(SimpleDateFormat("yyyy-MM-dd").format(table.date))
                    .setValue(Utils.fireTable(table))
                return Any()
            }
        }.execute()
    }

    /**
     * A uid with more than one character selects users/<uid>/history. Otherwise the device id is
     * used and must be non-null.
     */
    fun getDBRef(uid: String?, did: String?): DatabaseReference {
        return if (uid != null && uid.length > 1) {
            FirebaseDatabase.getInstance().getReference("users").child(uid)
                .child("history")
        } else {
            FirebaseDatabase.getInstance().getReference("devices")
                .child(did!!).child("history")
        }
    }

    /**
     * The cutoff is the Calendar from Utils.today() truncated to midnight.
     */
    fun store() {
        val context = context!!
        val uid = Utils.getUID(context)
        val todayMidnight = Utils.today()
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0)
        todayMidnight.set(Calendar.MINUTE, 0)
        todayMidnight.set(Calendar.SECOND, 0)
        todayMidnight.set(Calendar.MILLISECOND, 0)
        // Saves only a loaded, non-empty table whose date is strictly later than that midnight, so
        // past days are never rewritten.
        if (dayTableModel != null
            && (dayTableModel!!.date!!.time > todayMidnight.time.time)
            && !dayTableModel!!.isEmpty()) {
            archiveTable(dayTableModel!!)
        }
    }

    /**
     * Both onStop and onPause save the table, so one pause-then-stop cycle writes the same data
     * twice.
     */
    override fun onStop() {
        store()
        super.onStop()
    }

    override fun onPause() {
        store()
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, currentDate stays null and the date formatting in onCreateView fails.
        arguments?.let {
            currentDate = it.getSerializable(ARG_DATE) as Date
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_day_table, container, false)
        // assume that table visible only for current and future dates
        val controls = view.findViewById<View>(R.id.table_controls)
        val tableDate = Calendar.getInstance()
        tableDate.time = currentDate
        // Hides the editing controls for past dates, leaving the table read-only.
        if (Utils.isDayPast(tableDate)) {
            controls.visibility = View.GONE // readonly, no modifications for past dates
        }
        val uid = Utils.getUID(context!!)
        val reference = getDBRef(uid, Utils.getDid(context!!))
            .child(SimpleDateFormat("yyyy-MM-dd").format(currentDate))
        // The listener removes itself on the first delivery, so this acts as a single read.
        reference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                reference.removeEventListener(this)
                // Stops if the fragment has been detached, because the work below needs a Context.
                if (context == null) {
                    return
                }
                val model = dataSnapshot.getValue(FireDayTable::class.java)
                val button = view.findViewById<ImageButton>(R.id.add_meal)
                // A missing record gives an empty table. A record that fails to parse also gives
                // an empty table, plus a toast and a log entry.
                if (model != null) {
                    try {
                        dayTableModel = DayTable.fromJson(model.data!!)
                    } catch (ex: Exception) {
                        dayTableModel = DayTable()
                        Utils.showToast(context!!, "Deserialization failure")
                        Log.e("deserialize table", ex.message);
                    }
                } else {
                    dayTableModel = DayTable()
                }
                // provide model with it date info
                dayTableModel!!.date = currentDate
                dayTableController = DayTableController(context!!, dayTableModel!!, view)
                view.findViewById<View>(R.id.portion).setOnTouchListener(DragStartListener(view))
                // The add button only works once data has loaded, because it is wired here.
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {

                    dayTableController!!.addMeal()
                    }
                })
            }

            // A refused read also gives an empty table, with the error shown. Firebase has already
            // removed the listener.
            override fun onCancelled(databaseError: DatabaseError) {
                if (context == null) {
                    return
                }
                Utils.showToast(context!!, databaseError.message)
                dayTableModel = DayTable()
                dayTableModel!!.date = currentDate
                dayTableController = DayTableController(context!!, dayTableModel!!, view)
                view.findViewById<View>(R.id.portion).setOnTouchListener(DragStartListener(view))
                view.findViewById<View>(R.id.add_meal).setOnClickListener { dayTableController!!.addMeal() }
            }
        })

        return view
    }
    companion object {
        val ARG_DATE = "DATE"

        /**
         * Stores the date as a Serializable argument, which keeps it across fragment re-creation.
         */
        fun newInstance(date: Date): DayTableFragment {
            val fragment = DayTableFragment()
            val args = Bundle()
            args.putSerializable(ARG_DATE, date)
            fragment.arguments = args
            return fragment
        }
    }
}
