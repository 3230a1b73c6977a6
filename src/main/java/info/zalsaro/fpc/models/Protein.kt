/*
 * Marks a food component as protein; CellType maps it to PROTEIN.
 */
package info.zalsaro.fpc.models

class Protein(meal: Meal) : FoodComponent(meal) {
}
