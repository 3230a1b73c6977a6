/*
 * Shows every name from the dishes string array in a grid and returns the tapped name to the
 * caller as the "dish" extra with RESULT_OK, then closes.
 */
package info.zalsaro.fpc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.GridView

import androidx.appcompat.app.AppCompatActivity

import info.zalsaro.fpc.adapters.DishIconAdapter

class DishIconActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dish_icon)

        val grid = findViewById<GridView>(R.id.dish_icons)
        val names = getResourceNames()
        val adapter = DishIconAdapter(applicationContext, 0)
        grid.adapter = adapter
        // Names are added in array order, so a grid position matches an index into the array.
        adapter.addAll(names)
        grid.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The extra carries the raw array string itself, not an index or a resource id.
                val dish: String = adapter.getItem(position) as String
                val resultIntent = Intent()
                resultIntent.putExtra("dish", dish)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

        }
    }
    /**
     * Copies the resource string array into a List for the adapter.
     */
    fun getResourceNames() : List<String> {
        val ares = resources.getStringArray(R.array.dishes)
        return ares.map { s -> s }
    }
}
