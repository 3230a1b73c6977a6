/*
 * Collects a new dish in a dialog and hands it to the dish list fragment. Tapping the icon opens
 * DishIconActivity, and its result sets iconName and the shown image. The create button runs
 * sendResult, which checks the form and builds a DishDB. It then passes the dish to the
 * ChooseDishFragment in the left drawer and dismisses the dialog, or shows a toast when a check
 * fails.
 */
package info.zalsaro.fpc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import info.zalsaro.fpc.models.DishDB

class AddDIshDialogFragment : DialogFragment() {


    var icon : ImageView ?= null
    var units : Spinner ?= null
    /**
     * Stays empty until an icon is picked, and sendResult rejects an empty value.
     */
    var iconName: String = ""
    var create : Button ?= null
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_add_dish_dialog, container, false)


        units = rootView.findViewById(R.id.units)
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter.createFromResource(
                context!!,
                R.array.units,
                android.R.layout.simple_spinner_item
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            units!!.adapter = adapter
        }
        // Posted to the spinner's message queue, so the first entry is selected after the adapter
        // is set and the view is laid out.
        units!!.post({
            units!!.setSelection(0)
        })


        icon = rootView.findViewById(R.id.dish_icon)


        icon!!.setOnClickListener({
            val intent = Intent(this.context, DishIconActivity::class.java)

            // Started from the fragment so that the result comes back to onActivityResult below,
            // matched by REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE)
        })


        create = rootView.findViewById(R.id.create_dish)
        create!!.setOnClickListener({
            sendResult(rootView)
        })
        return rootView
    }


    override public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            println("result")

            // The picked icon arrives as a drawable resource name. It is kept for the DishDB and
            // resolved to an id by name within this package.
            iconName = data!!.getStringExtra("dish")!!
            icon!!.setImageResource(resources.getIdentifier(iconName, "drawable", context!!.packageName))

        }
    }


    private fun sendResult(rootView: View) {
        val name = rootView.findViewById<EditText>(R.id.dish_name)
        // This exact name throws before the try block, so the exception leaves the click listener
        // instead of becoming a toast.
        if (name.text.toString() == "report666") {
            throw Exception("test exception")
        }
        try {
            val dish = DishDB()
            if (name.length() < 2) {
                throw java.lang.Exception(resources.getString(R.string.incomplete))
            }

            val protein = rootView.findViewById<DishesView>(R.id.protein_list)
            val fat = rootView.findViewById<DishesView>(R.id.fats_list)
            val carbo = rootView.findViewById<DishesView>(R.id.carbo_list)
            dish.name = name.text.toString()
            // Each nutrient value is the number of items in the matching list, not a sum. Two
            // protein items, no fat items and one carbohydrate item give 2, 0 and 1, which passes
            // the check below with a total of 3.
            dish.carbohyds = carbo.adapter!!.itemCount
            dish.fats = fat.adapter!!.itemCount
            dish.proteins = protein.adapter!!.itemCount
            val size = rootView.findViewById<EditText>(R.id.size)
            if (iconName.length < 1 || size.text.length < 1) {
                throw java.lang.Exception(resources.getString(R.string.incomplete))
            }
            // The size text and the selected unit are joined with a space, so "200" and a unit U
            // give "200 U".
            dish.size = "${size.text} ${units!!.selectedItem}"
            if (dish.proteins + dish.carbohyds + dish.fats < 1) {
                throw java.lang.Exception(resources.getString(R.string.incomplete))
            }
            dish.icon = iconName
            if (name.length() < 1) {
                throw java.lang.Exception(resources.getString(R.string.incomplete))
            }

            // The hosting activity must hold a ChooseDishFragment in R.id.left_drawer; otherwise
            // the cast throws and the error is shown as a toast.
            val frag = activity!!.supportFragmentManager.findFragmentById(R.id.left_drawer) as ChooseDishFragment
            frag.createDish(dish)
            dismiss()
        } catch (e: Exception) {
            // Every failure above ends here and leaves the dialog open.
            Utils.showToast(context!!, e.message)
        }
    }

    companion object {
        var REQUEST_CODE = 123
            private set
    }
}
