/*
 * Marks a food component as fat; CellType maps it to FAT.
 */
package info.zalsaro.fpc.models

class Fat(meal: Meal) : FoodComponent(meal) {
}
