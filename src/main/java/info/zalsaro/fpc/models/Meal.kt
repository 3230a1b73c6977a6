/*
 * Holds a meal's foods; adding a food sets its meal id, and a Dish's components' meal ids, to this
 * meal's id.
 */
package info.zalsaro.fpc.models

import java.util.UUID

class Meal {
    var time: String = ""
    var name: String = ""
    var id: UUID = UUID.randomUUID()
    val dishes: ArrayList<Food> = ArrayList()

    fun addDish(dish: Food) = addDish(dish, false)

    fun addDish(dish: Food, replace: Boolean) {
        dish.mealId = id
        if (dish is Dish) {
            dish.components.forEach { it.mealId = id }
            if (replace)
                dish.components.forEach {
                    // With replace, each component removes one loose food of the same class
                    // (dishId null): a Fat component drops one standalone Fat.
                    val food = dishes.find { d -> d.javaClass == it.javaClass && d.dishId == null }
                    food?.let { f -> dishes.remove(f) }
                }
        }
        dishes.add(dish)
    }

    fun deleteFood(food: Food) {
        dishes.remove(food)
    }

    fun deleteFood(id: UUID) {
        dishes.removeIf { it.id == id }
    }
}
