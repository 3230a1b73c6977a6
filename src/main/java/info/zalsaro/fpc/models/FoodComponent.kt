/*
 * Shared base for Protein, Fat and CarboHyd, which Dish holds as components.
 */
package info.zalsaro.fpc.models

open class FoodComponent(meal: Meal) : Food(meal) {
}
