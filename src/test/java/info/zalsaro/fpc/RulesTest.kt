/*
 * Checks the day table's model rules directly, without an activity. A JSON round trip must keep
 * each food's class, a dish's components and their links, and all ids. Adding a dish with
 * displacement takes out only loose portions of the dish's kinds. A table counts as empty only
 * with no portions, names or times.
 */
package info.zalsaro.fpc

import info.zalsaro.fpc.models.CarboHyd
import info.zalsaro.fpc.models.DayTable
import info.zalsaro.fpc.models.Dish
import info.zalsaro.fpc.models.Fat
import info.zalsaro.fpc.models.Food
import info.zalsaro.fpc.models.FoodComponent
import info.zalsaro.fpc.models.Protein

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that the day table's jobs rest on, without a screen. */
class RulesTest {
    @Test
    fun tableJsonKeepsEachFoodsClassAndADishsComponents() {
        val table = DayTable()
        val meal = table.meals[1]
        meal.addDish(Food(meal))
        meal.addDish(FoodComponent(meal))
        meal.addDish(Fat(meal))
        meal.addDish(Dish(meal, AppDriver.dish("Soup", 1, 1, 1)))
        table.meals[2].name = "Snack"

        // This round trip through serialize and fromJson must bring back the exact subclass of
        // each food, including the base Food and FoodComponent.
        val back = DayTable.fromJson(table.serialize())
        val foods = back.meals[1].dishes
        assertEquals(listOf(Food::class.java, FoodComponent::class.java, Fat::class.java, Dish::class.java), foods.map { it.javaClass })
        val dish = foods[3] as Dish
        // A dish with 1 of each kind gets its components in the order carbohyd, fat, protein.
        assertEquals(listOf(CarboHyd::class.java, Fat::class.java, Protein::class.java), dish.components.map { it.javaClass })
        // Each component points at its dish and meal and takes the dish's icon name.
        assertTrue(dish.components.all { it.dishId == dish.id && it.mealId == meal.id && it.imageName == "dish_soup" })
        assertEquals(listOf(foods.map { it.id }, "Snack"), listOf(meal.dishes.map { it.id }, back.meals[2].name))
        assertEquals(Utils.countTableComponents(table).toList(), Utils.countTableComponents(back).toList())
    }

    @Test
    fun dishDisplacesOnlyLoosePortionsOfItsKinds() {
        val meal = DayTable().meals[0]
        val other = Dish(meal, AppDriver.dish("Soup", 1, 0, 0))
        meal.addDish(other)
        val looseFat = Fat(meal)
        meal.addDish(looseFat)
        meal.addDish(CarboHyd(meal))
        meal.addDish(CarboHyd(meal))
        // With true, this 1-protein, 1-carbohyd dish takes out one loose carbohyd. The other
        // dish's protein is not loose, so it stays, and so does the fat.
        meal.addDish(Dish(meal, AppDriver.dish("Soup", 1, 0, 1)), true)
        assertEquals(listOf(Dish::class.java, Fat::class.java, CarboHyd::class.java, Dish::class.java), meal.dishes.map { it.javaClass })
        assertTrue(meal.dishes.contains(other) && meal.dishes.contains(looseFat))
        // Added without the second argument, a dish with a fat portion leaves the loose fat in
        // place.
        meal.addDish(Dish(meal, AppDriver.dish("Soup", 0, 1, 0)))
        assertTrue(meal.dishes.contains(looseFat))
    }

    @Test
    fun tableIsEmptyOnlyWithoutPortionsNamesAndTimes() {
        // A new table is empty. A meal name, a meal time or one portion each make it not empty.
        assertTrue(DayTable().isEmpty())
        assertFalse(DayTable().apply { meals[2].name = "Tea" }.isEmpty())
        assertFalse(DayTable().apply { meals[0].time = "08:00" }.isEmpty())
        assertFalse(DayTable().apply { meals[1].addDish(Protein(meals[1])) }.isEmpty())
    }
}
