/*
 * Groups food components under one image; each added component takes the dish's id as its dishId,
 * plus the dish's meal id and image.
 */
package info.zalsaro.fpc.models

class Dish(meal: Meal, image: String) : Food(meal) {
    var components: List<FoodComponent> = ArrayList()
        private set

    init {
        this.imageName = image;
    }

    constructor(meal: Meal, dishDB: DishDB) : this(meal, dishDB.icon) {
        // Builds components from the DishDB counts: for example, 2 carbohyds and 1 fat give three
        // components.
        repeat(dishDB.carbohyds) { this.addComponent(CarboHyd(meal)) }
        repeat(dishDB.fats) { this.addComponent(Fat(meal)) }
        repeat(dishDB.proteins) { this.addComponent(Protein(meal)) }
    }

    fun addComponent(component: FoodComponent) {
        component.dishId = this.id
        component.mealId = this.mealId
        component.imageName = this.imageName
        this.components = components.plus(component)
    }

}
