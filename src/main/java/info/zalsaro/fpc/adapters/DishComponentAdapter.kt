/*
 * A RecyclerView adapter that shows count identical small icons, each with background bg when it
 * is nonzero. The items carry no data, so onBindViewHolder has nothing to bind.
 */
package info.zalsaro.fpc.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import info.zalsaro.fpc.DishViewHolder
import info.zalsaro.fpc.R

class DishComponentAdapter() :
    RecyclerView.Adapter<DishViewHolder>() {
    var context : Context? = null
    /**
     * Background drawable for each icon; 0 keeps the layout's own background.
     */
    var bg : Int = 0
    /**
     * Number of items reported to RecyclerView; it starts at 0, so nothing shows until it is set.
     */
    var count : Int = 0

    constructor(context: Context, bg : Int) : this() {
        this.context = context
        this.bg = bg
    }

    override fun getItemCount(): Int {
        return count
    }

    override fun onBindViewHolder(holder: DishViewHolder, position: Int) {
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_small, null, true)
        if (bg!=0) view.findViewById<ImageView>(R.id.dish_icon).setBackgroundResource(bg)

        view.setOnClickListener {
            println("click")
        }

        return DishViewHolder(view)
    }
}
