/*
 * Holds a list of integers for a RecyclerView and inflates one item view per row. clear and addAll
 * change the list, then tell the view to redraw every row.
 */
package info.zalsaro.fpc.adapters

import android.content.Context
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import info.zalsaro.fpc.DishViewHolder
import info.zalsaro.fpc.R

class DishListAdapter() : RecyclerView.Adapter<DishViewHolder>() {
    var items = ArrayList<Int>()
    var context: Context? = null

    constructor(parcel: Parcel) : this() {
    }

    constructor(context: Context) : this() {
        this.context = context
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishViewHolder {
        // Inflation needs the context set by the Context constructor, which is the only
        // constructor that sets it.
        var view: View = LayoutInflater.from(context).inflate(R.layout.item_food, null, true)

        return DishViewHolder(view)
    }

    override fun onBindViewHolder(holder: DishViewHolder, position: Int) {
    }

    fun clear() {
        items.removeAll { true }
        notifyDataSetChanged()
    }

    fun addAll(toList: List<Int>) {
        this.items.addAll(toList)
        notifyDataSetChanged()
    }
}
