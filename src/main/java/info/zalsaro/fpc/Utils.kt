/*
 * Static helpers shared across the app cover dp-to-pixel conversion, a Gson set up with
 * FoodAdapter, toasts, macronutrient counting, date helpers and SharedPreferences access. Counting
 * walks Food lists recursively through Dish components and returns arrays ordered protein,
 * carbohydrate, fat, and fireTable copies those counts into a FireDayTable. Each date helper that
 * calls today() sees the day offset kept in todayInc, which only setRandomToday changes. Token,
 * device id and current date are stored as strings in one private preferences file named by PREFS.
 */
package info.zalsaro.fpc

import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.Gravity
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import info.zalsaro.fpc.models.CarboHyd
import info.zalsaro.fpc.models.DayTable
import info.zalsaro.fpc.models.Dish
import info.zalsaro.fpc.models.Fat
import info.zalsaro.fpc.models.FireDayTable
import info.zalsaro.fpc.models.Food
import info.zalsaro.fpc.models.FoodComponent
import info.zalsaro.fpc.models.Protein

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.TimeZone
import java.util.UUID

class Utils {
    companion object {
        val PREFS = "app_preferences"
        val TOKEN = "token"
        val DEVICE_ID = "deviceId"
        val CURRENT_DATE = "date"
        val CURRENT_TABLE = "currentTable"
        /**
         * Days added to the real date by today(); it stays 0 unless setRandomToday picks a value
         * from -5 to 4.
         */
        var todayInc = 0

        fun dpToPx(dp: Float, context: Context): Int {
            // applyDimension scales by screen density and toInt truncates, so 10 dp at density
            // 2.625 gives 26.25 and returns 26.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()).toInt()
        }
        fun getGson():Gson {
            // Food and FoodComponent are both serialized and parsed through FoodAdapter; the Z in
            // the date pattern writes a numeric zone offset such as +0000.
            return GsonBuilder()
                .registerTypeAdapter(Food::class.java, FoodAdapter())
                .registerTypeAdapter(FoodComponent::class.java, FoodAdapter())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create()
        }

        fun showToast(context: Context, message: String?) {
            val toastErrorView = Toast.makeText(context, message, Toast.LENGTH_LONG)
            // The toast is placed at the top centre, offset 10 pixels on each axis.
            toastErrorView.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 10, 10)
            toastErrorView.duration = Toast.LENGTH_LONG
            toastErrorView.show()
        }

        /**
         * Counts Fat, Protein and CarboHyd items into slots 2, 0 and 1, recursing into each Dish's
         * components; other item types add nothing. For example, [Fat, Dish(Protein, Protein)]
         * returns [2, 0, 1], and an empty list returns [0, 0, 0].
         */
        fun countFoodComponents(food : List<Food>) : Array<Int> {
            var ret = arrayOf(0, 0, 0)
            for (item in food) {
                if (item is Fat) {
                    ret[2]++
                }
                else if (item is Protein) {
                    ret[0]++
                }
                else if (item is CarboHyd) {
                    ret[1]++
                }
                else if (item is Dish) {
                    val tmpRet = countFoodComponents(item.components)
                    ret[0] += tmpRet[0]
                    ret[1] += tmpRet[1]
                    ret[2] += tmpRet[2]
                }
            }
            return ret
        }

        fun countTableComponents(table: DayTable): Array<Int> {
            var ret = arrayOf(0, 0, 0)
            // Sums the counts of every meal's dishes, so a table with no meals gives zeros.
            table.meals.forEach {
                val tmp = countFoodComponents(it.dishes)
                ret[0] += tmp[0]
                ret[1] += tmp[1]
                ret[2] += tmp[2]
            }
            return ret
        }

        fun fireTable(table: DayTable): FireDayTable {
            val ret = FireDayTable()
            val components = countTableComponents(table)
            // Slot order comes from countFoodComponents: 0 is protein, 1 is carbohydrate and 2 is
            // fat.
            ret.fats = components[2]
            ret.proteins = components[0]
            ret.carbohyds = components[1]
            ret.data = table.serialize()
            ret.name = table.template
            return ret
        }

        fun isSameDay(d1 : Date, d2 : Date): Boolean {
            val date1 = today()
            val date2 = today()
            date1.time = d1
            date2.time = d2
            return (Math.abs(date1.timeInMillis - date2.timeInMillis) < 24 * 60 * 60 * 1000) and
                    (date1[Calendar.DAY_OF_MONTH] == date2[Calendar.DAY_OF_MONTH])
        }

        // A "yyyy-MM-dd" key is read as that day's UTC midnight, so it counts as its own day.
        fun numberFromDate(date: String): Float {
            val format = SimpleDateFormat("yyyy-MM-dd")
            format.timeZone = TimeZone.getTimeZone("UTC")
            return numberFromDate(format.parse(date))
        }

        // Whole days since the epoch
        fun numberFromDate(date: Date): Float {
            // Long division truncates before the float conversion, so 1970-01-03 UTC midnight
            // (172,800,000 ms) gives 2.0, and any later time that day also gives 2.0.
            return (date.time / 86400000).toFloat()
        }

        fun dateStr(date: Date): String {
            // Formats in the device's default time zone, unlike the UTC parse in numberFromDate.
            val format = SimpleDateFormat("yyyy-MM-dd")
            return format.format(date)
        }

        fun setRandomToday(ctx: Context) {
            // nextInt(10) yields 0 to 9, so the offset ranges from -5 to 4 days.
            todayInc = Random().nextInt(10) - 5
            val today = today()
            val format = SimpleDateFormat("yyy-MM-dd")
            Utils.showToast(ctx, "today is " + format.format(today.time))
        }

        fun today(): Calendar {
            // A fresh Calendar is built on each call, so callers may add to it without affecting
            // anyone else.
            val today = Calendar.getInstance()
            today.add(Calendar.DAY_OF_MONTH, todayInc)
            return today
        }

        fun setCurrentDate(context: Context, date: Date) {
            // commit writes synchronously, so the date is stored before the method returns.
            getPrefs(context).edit().putString(Utils.CURRENT_DATE, Utils.dateStr(date)).commit()
        }

        fun getCurrentDate(context: Context): String {
            return getPrefs(context).getString(Utils.CURRENT_DATE, "")!!
        }

        fun getUID(context: Context): String? {
            return getPrefs(context).getString(Utils.TOKEN, null)
        }

        fun getDid(context: Context): String? {
            val did = getPrefs(context).getString(Utils.DEVICE_ID, null)
            // A missing or blank id is replaced once by a random UUID, and the value is read back
            // so this call and later calls return the stored id.
            if (did == null || did.isBlank())
                getPrefs(context).edit().putString(Utils.DEVICE_ID, UUID.randomUUID().toString()).commit()
            return getPrefs(context).getString(Utils.DEVICE_ID, null)
        }

        fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }

        fun setToken(context: Context, uid: String) {
            getPrefs(context).edit().putString(Utils.TOKEN, uid).commit()
        }

        fun isDayPast(day: Calendar): Boolean {
            val tod = today()
            // A day is past when its date is before today's date; yyyy-MM-dd strings sort as dates.
            return dateStr(day.time) < dateStr(tod.time)
        }
    }
}
