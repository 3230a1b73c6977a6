/*
 * Shows each FireDayTable in a list by inflating a template row and putting the item's name into
 * that row's text view.
 */
package info.zalsaro.fpc.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import info.zalsaro.fpc.R
import info.zalsaro.fpc.models.FireDayTable

class TemplatesAdapter(context: Context, res: Int) : ArrayAdapter<FireDayTable>(context, res) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_template, null, true)
        val template = getItem(position)
        val tv = view.findViewById<TextView>(R.id.template_name)
        // getItem must return a non-null table here, or the !! throws.
        tv.text = template!!.name
        return view
    }
}
