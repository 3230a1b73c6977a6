/*
 * Renders DishDB items as rows showing an icon looked up by drawable name, the dish name, its size
 * and one coloured dot per protein, fat and carbohydrate unit. A long press starts a drag that
 * carries the dish as JSON, so a drop target can add it.
 */
package info.zalsaro.fpc.adapters

import android.content.Context
import android.content.ClipData
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import info.zalsaro.fpc.R
import info.zalsaro.fpc.Utils
import info.zalsaro.fpc.models.DishDB

class DishAdapter(ctx: Context, res: Int) : ArrayAdapter<DishDB>(ctx, res) {

    override fun getView(position: Int, convertView : View?, parent: ViewGroup) : View {
        val item = getItem(position)
        val rowView = LayoutInflater.from(context).inflate(R.layout.item_dish, null, true)

        val dishIcon: ImageView = rowView.findViewById(R.id.dish_icon)
        val dishName: TextView = rowView.findViewById(R.id.dish_name)
        val prots: GridLayout = rowView.findViewById(R.id.protein_list)
        val fats: GridLayout = rowView.findViewById(R.id.fats_list)
        val carbs: GridLayout = rowView.findViewById(R.id.carbo_list)
        val dishSize: TextView = rowView.findViewById(R.id.dish_size)

        // The clip's first item is the text add_dish, which is also its label, and the second is
        // the dish serialized with the shared Gson; returning false leaves the long click
        // unconsumed.
        rowView.setOnLongClickListener {
            val text = "add_dish"
            val clipItem = ClipData.Item(text)
            val mimes = arrayOf("text/plain")
            val data = ClipData(text, mimes, clipItem)

            data.addItem(ClipData.Item(Utils.getGson().toJson(item)))

            // startDragAndDrop exists from API 24, and older versions use startDrag; the row view
            // is passed as the drag's local state.
            if (Build.VERSION.SDK_INT >= 24) {
                rowView.startDragAndDrop(data, View.DragShadowBuilder(rowView), rowView, 0)
            } else {
                rowView.startDrag(data, View.DragShadowBuilder(rowView), rowView, 0)
            }
            false
        }

        // Inflates count small icons into the grid with the given background drawable; zero or
        // negative counts add nothing.
        val addIcons = {grid: GridLayout, count: Int, bg: Int ->
            if (1 <= count)
            for (i in 1..count) {
                val iconLayout: View = LayoutInflater.from(context).inflate(R.layout.item_small, null, true)
                iconLayout.findViewById<ImageView>(R.id.dish_icon).setBackgroundResource(bg)
                grid.addView(iconLayout)
            }
        }
        addIcons(prots, item!!.proteins, R.drawable.circle_gray)
        addIcons(fats, item.fats, R.drawable.circle)
        addIcons(carbs, item.carbohyds, R.drawable.circle_green)

        dishSize.text = item.size

        val resources = context.resources
        // getIdentifier returns 0 when no drawable has that name.
        dishIcon.setImageResource(resources.getIdentifier(item.icon, "drawable", context.packageName))
        dishName.text = item.name


        return rowView
    }
}
