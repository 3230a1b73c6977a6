/*
 * Dialog that names a day table and stores it as a template under the signed-in user in Firebase.
 * getInstance passes the table both directly and as JSON; onCreateView uses whichever is present
 * and fills in the current name, and the save button writes the table and dismisses the dialog.
 */
package info.zalsaro.fpc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.google.firebase.database.FirebaseDatabase

import info.zalsaro.fpc.models.DayTable

/**
 * The table is passed through a field, and as JSON in the arguments so that a recreated dialog
 * gets a copy of it. Create the dialog with getInstance.
 */
class SaveAsDialogFragment : DialogFragment() {
    var table: DayTable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_save_as_dialog, container, false)
        val title = view.findViewById<EditText>(R.id.template_name)
        // The field is empty after the system recreates the fragment, so the JSON argument is the
        // fallback.
        table = table ?: DayTable.fromJson(arguments!!.getString(ARG_TABLE)!!)
        if (table!!.template != null) {
            title.setText(table!!.template)
        }
        val saveButton = view.findViewById<View>(R.id.save_btn)
        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: android.view.View) {
                val template = title.text.toString()
                // Only an empty name is rejected; a name of spaces passes.
                if (template.length < 1) {
                    Utils.showToast(context!!, "No title")
                } else {
                    val ref = FirebaseDatabase.getInstance().getReference("users")
                    val uid = Utils.getUID(context!!)
                    // A stored UID is required here, so a user who is not signed in cannot save.
                    val usrRef = ref.child(uid!!)
                    val templates = usrRef.child("templates")
                    // The name is stored on the table and also used as the key, so saving under an
                    // existing name replaces that template at users/<uid>/templates/<name>.
                    table!!.template = template
                    val fireTable = Utils.fireTable(table!!)
                    templates.child(table!!.template).setValue(fireTable)
                    dismiss()
                }
            }
        })

        return view
    }

    companion object {
        val ARG_TABLE = "TABLE"

        fun getInstance(table: DayTable): SaveAsDialogFragment {

            val fragment = SaveAsDialogFragment()
            fragment.table = table
            // A serialized copy is kept so that a recreated dialog can rebuild the table.
            fragment.arguments = Bundle().apply { putString(ARG_TABLE, table.serialize()) }
            return fragment
        }
    }

}
