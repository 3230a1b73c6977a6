/*
 * Serializable record of a dish's count of each component type, plus its name, icon and size.
 */
package info.zalsaro.fpc.models

import java.io.Serializable

class DishDB : Serializable {
    var carbohyds = 0
    var fats = 0
    var proteins = 0
    var name = ""
    var complaint = 0
    var createdBy = ""
    var icon = ""
    var size = ""
}
