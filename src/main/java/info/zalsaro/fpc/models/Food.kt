/*
 * Base food entry with a random id, its meal's id and an image name.
 */
package info.zalsaro.fpc.models

import java.util.UUID

open class Food(meal: Meal) {
    val id: UUID = UUID.randomUUID()
    var dishId: UUID? = null
    var mealId: UUID = meal.id
    open var imageName: String = ""
}
