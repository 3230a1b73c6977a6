/*
 * Shows a searchable list of dishes loaded from the Firebase "dishes" node and adds new ones. The
 * database listener fills dishesList once, and dropSearch then shows at most 50 entries. Typing in
 * the search field filters dishesList into the adapter. AddDIshDialogFragment, opened from the add
 * button, calls createDish, which writes to ref, so onCreateView must have run first.
 */
package info.zalsaro.fpc

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import info.zalsaro.fpc.adapters.DishAdapter
import info.zalsaro.fpc.models.DishDB

class ChooseDishFragment : Fragment() {

    var adapter : DishAdapter ?= null




    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_choose_dish, container, false)

        val dishesView = view.findViewById<ListView>(R.id.dishes)

        val addButton = view.findViewById<ImageButton>(R.id.create_dish)
        val searchEdit = view.findViewById<EditText>(R.id.search)
        val clear = view.findViewById<View>(R.id.clear_button)
        clear.visibility = View.GONE
        adapter = DishAdapter(context!!, 0)
        dishesView.adapter = adapter
        dishesView.setOnItemClickListener({ adapterView, v, position, _ ->
            val dish = adapter!!.getItem(position)

        })


        searchEdit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}


            override fun afterTextChanged(s: Editable) {
                // Two or more characters filter by a case-insensitive substring, so "ap" matches
                // "Apple". One character or none shows the first 50 again.
                if (s.toString().length > 1) {
                    val newList = dishesList.filter{
                        it.name.contains(s, true)
                    }
                    adapter!!.clear()
                    adapter!!.addAll(newList)
                } else {
                    dropSearch()
                }

                // The button shows for any non-empty text, so a single character shows it without
                // filtering.
                clear.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        clear.setOnClickListener({
            searchEdit.setText("")
        })
        try{
            // Persistence can only be enabled before the database instance is first used.
            // ChooseTemplateActivity makes the same call, so whichever runs later lands in the
            // catch.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)}catch (e: Exception){
            Log.e("Set persistence", "already called")
        }
        ref = FirebaseDatabase.getInstance().getReference("dishes")
        ref!!.keepSynced(true)
        addButton.setOnClickListener{
            val dialog = AddDIshDialogFragment()
            dialog.show(childFragmentManager, "create dish")
        }



        ref!!.addValueEventListener(object:ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (dish in dataSnapshot.children) {
                    dishesList += dish.getValue(DishDB::class.java)!!
                }
                // Removing the listener after the first callback makes this a one-time load, so
                // later remote changes do not reach dishesList.
                ref!!.removeEventListener(this)
                dropSearch()
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })

        return view
    }
    var ref: DatabaseReference? = null


    var dishesList: List<DishDB> = ArrayList()


    fun dropSearch(){
        adapter!!.clear()
        // Caps the shown list: 120 dishes show entries 0 to 49, and 30 dishes show all 30.
        adapter!!.addAll(dishesList.subList(0, Math.min(50, dishesList.size)))
    }

    fun createDish(dish:DishDB){
        println("create")
        // push() generates a unique child key, so each dish is stored as a new entry.
        ref!!.child(ref!!.push().key!!).setValue(dish)
        // += on this read-only List builds a new list with the dish at the end. After dropSearch,
        // the new dish is shown only if it is among the first 50.
        dishesList+=dish
        adapter!!.insert(dish, 0)
    }

}
