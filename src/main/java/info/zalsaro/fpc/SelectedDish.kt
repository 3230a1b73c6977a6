/*
 * Holds one process-wide selected food, null when nothing is selected.
 */
package info.zalsaro.fpc

import info.zalsaro.fpc.models.Food

object SelectedDish {
    var dish: Food? = null
}
