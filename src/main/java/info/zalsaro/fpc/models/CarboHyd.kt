/*
 * Marks a food component as carbohydrate; CellType maps it to CARBOHYD.
 */
package info.zalsaro.fpc.models

class CarboHyd(meal: Meal) : FoodComponent(meal) {
}
