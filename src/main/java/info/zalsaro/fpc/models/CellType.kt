/*
 * Maps a food to a cell kind by its runtime class; anything but Protein, Fat or CarboHyd, such as
 * a Dish, gets FOOD.
 */
package info.zalsaro.fpc.models

enum class CellType {
    PROTEIN,
    FAT,
    CARBOHYD,
    FOOD;

    companion object {
        fun typeByFood(food: Food): CellType {
            return when (food) {
                is Protein -> PROTEIN
                is Fat -> FAT
                is CarboHyd -> CARBOHYD
                else -> FOOD
            }
        }
    }
}
