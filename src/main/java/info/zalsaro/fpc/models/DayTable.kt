/*
 * Keeps one day's meals, dated today, and saves them as Gson JSON under a preference key; fromJson
 * rebuilds a table from that text.
 */
package info.zalsaro.fpc.models

import android.content.Context
import info.zalsaro.fpc.Utils
import java.util.Date

class DayTable {
    val meals: ArrayList<Meal> = ArrayList<Meal>()
    var template = ""
    var date: Date? = Utils.today().time

    init {
        // A table built by this constructor starts with three empty meals.
        for (i in 1..3)
            meals.add(Meal())
    }

    /**
     * Empty only when the component counts sum to zero or less and no meal has a name or time.
     */
    fun isEmpty(): Boolean {
        return Utils.countTableComponents(this).sum() <= 0
                && !meals.any { it.name != "" || it.time != "" }
    }

    fun store(context: Context?) {
        val pref = Utils.getPrefs(context!!)
        var editor = pref.edit()
        val ser = this.serialize()
        System.out.println(ser)
        editor.putString(Utils.CURRENT_TABLE, ser)
        editor.commit()
    }

    fun serialize(): String {
        return Utils.getGson().toJson(this);
    }

    companion object {
        fun fromJson(json: String): DayTable {
            return Utils.getGson().fromJson(json, DayTable::class.java)
        }
    }
}
