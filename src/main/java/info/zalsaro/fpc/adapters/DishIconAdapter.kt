/*
 * Lists drawable names as String items and shows each one as its image, resolving the name to a
 * resource id through the application context's resources and package.
 */
package info.zalsaro.fpc.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

import info.zalsaro.fpc.R

class DishIconAdapter(context: Context, resource: Int) :
    ArrayAdapter<String>(context, resource) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = LayoutInflater.from(context).inflate(R.layout.item_dish_icon, null, true)
        val dishIcon : ImageView = rowView.findViewById(R.id.dish_icon)
        val name = getItem(position)
        val resources = context.applicationContext.resources

        // A name with no matching drawable resolves to id 0.
        dishIcon.setImageResource(resources.getIdentifier(name, "drawable", context.applicationContext.packageName))
        return rowView
    }
}
