/*
 * Builds and maintains the on-screen day table, with one inflated row per meal holding three grids
 * (protein, carbohydrate, fat) of food icons, and keeps those rows in step with the DayTable
 * model. Changes go to the model first and are then redrawn through refreshMeal, which reads the
 * per-meal grid triple stored in cells, so a meal's grids must be registered before it is
 * refreshed. Drag and drop carries "meal#", "food#" and "dish#" prefixed ids in ClipData items;
 * drop targets strip the five-character prefix and call deleteFood, deleteMeal, moveDish or
 * addDish. Selection state lives in selectedItem and selectedDish and is shown by tinting icon
 * backgrounds.
 */
package info.zalsaro.fpc

import android.app.TimePickerDialog
import android.content.ClipData
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.ArrayMap
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.TimePicker

import info.zalsaro.fpc.models.CarboHyd
import info.zalsaro.fpc.models.CellType
import info.zalsaro.fpc.models.DayTable
import info.zalsaro.fpc.models.Dish
import info.zalsaro.fpc.models.DishDB
import info.zalsaro.fpc.models.Fat
import info.zalsaro.fpc.models.Food
import info.zalsaro.fpc.models.FoodComponent
import info.zalsaro.fpc.models.Meal
import info.zalsaro.fpc.models.Protein

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.UUID

class DayTableController(view : View) {
    var parentView : View?
    var columnWidth = 0 //px
    /**
     * Icons per grid row, derived from columnWidth; also the threshold refreshMeal uses to decide
     * which grid may grow taller.
     */
    var columnCount = 1
    /**
     * Counter views are assigned only by the secondary constructor, so refreshCount, and through
     * it refreshMeal, requires that constructor to have run.
     */
    var total : TextView? = null
    var fats : TextView? = null
    var proteins : TextView? = null
    var carbohyds : TextView? = null
    var tableView : TableLayout?
    val TYPE_TAG = R.string.type_tag
    val MEAL_ID = R.string.meal_id
    val DISH_ID = R.string.dish_id
    val FOOD_ID = R.string.food_id
    public var model : DayTable?
    var context : Context? = null
    /**
     * Maps a meal id to its grids in the order protein, carbohydrate, fat; that index order
     * matches the count arrays read in refreshMeal and refreshCount.
     */
    var cells : Map<UUID,  Array<GridLayout>> = ArrayMap()

    init {
        parentView = view
        model = DayTable()
        val dragView = parentView!!.findViewById<View>(R.id.dragView)
        val deleteView = parentView!!.findViewById<View>(R.id.deleteView)
        // Holds the delete area's normal background so it can be restored after the gray highlight
        // shown while a drag hovers over it.
        var bg = deleteView.getBackground()

        // Returning true for every event keeps the delete area registered for the whole drag,
        // which it needs in order to receive ACTION_DROP.
        deleteView.setOnDragListener(View.OnDragListener { viewDelete, event ->
                    if (event!!.action == DragEvent.ACTION_DRAG_ENTERED) {
                        bg = viewDelete!!.background
                        viewDelete.setBackgroundColor(viewDelete.context.resources.getColor(R.color.gray))
                    }

                    if (event.action == DragEvent.ACTION_DRAG_EXITED) {
                        viewDelete!!.setBackgroundDrawable(bg)
                    }

                    if (event.action == DragEvent.ACTION_DRAG_ENDED) {
                        viewDelete!!.setBackgroundDrawable(bg)
                    }

                    if (event.action == DragEvent.ACTION_DROP) {
                        val label = event.clipData.description.label

                        if (label == CellType.FAT.name ||
                            label == CellType.PROTEIN.name ||
                            label == CellType.CARBOHYD.name ||
                            label == "dish") {
                            // Item 0 always holds "meal#<uuid>"; subSequence(5, length) drops the
                            // five characters of "meal#", so "meal#1234…" becomes "1234…" before
                            // parsing.
                            val mealId = UUID.fromString(event.clipData.getItemAt(0).text.subSequence(5,  event.clipData.getItemAt(0).text.length).toString())
                            // For a dish drag, item 2 is the "dish#" id, so the whole dish entry
                            // is removed from the meal rather than the single component in item 1.
                            val foodId = if (label.startsWith("dish"))
                                UUID.fromString(event.clipData.getItemAt(2).text.subSequence(5,  event.clipData.getItemAt(2).text.length).toString())
                            else
                                UUID.fromString(event.clipData.getItemAt(1).text.subSequence(5,  event.clipData.getItemAt(1).text.length).toString())
                            deleteFood(mealId, foodId)
                        }
                        else if (label == "meal")
                        {
                            val mealUid = UUID.fromString(event.clipData.getItemAt(0).text.subSequence(5,  event.clipData.getItemAt(0).text.length).toString())
                            deleteMeal(mealUid)
                        }
                    }

            true
            })
        tableView = parentView!!.findViewById(R.id.day_table)
        // Returning false lets the touch continue to the views underneath after the keyboard is
        // hidden.
        dragView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // hide the keyboard when the table area is touched
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                return false
            }
        })
    }

    /**
     * Sets the model and context, measures the screen, binds the counters and draws every meal;
     * the primary constructor alone leaves context and counters null.
     */
    constructor(context: Context,  model: DayTable, view: View) : this(view) {
        this.model = model
        this.context = context
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val w = size.x
            val h = size.y
            // Four equal columns after a 30dp margin; if 30dp and 35dp convert to 90px and 105px
            // on a 1080px-wide screen, columnWidth is (1080 - 90) / 4 = 247 and columnCount is 247
            // / 105 = 2.
            columnWidth = (w - Utils.dpToPx(30f,view.context)) / 4
            columnCount = columnWidth / Utils.dpToPx(35f,view.context)

        total = view.findViewById(R.id.total_counter)
        fats = view.findViewById(R.id.fat_counter)
        proteins = view.findViewById(R.id.protein_counter)
        carbohyds = view.findViewById(R.id.carbo_counter)


        invalidateModel()
    }

    /**
     * Rebuilds everything from the model: cells is replaced before rows are added, so stale grid
     * references from earlier rows are dropped.
     */
    public fun invalidateModel()  {
        cells = ArrayMap()
        tableView!!.removeAllViews()
        model!!.meals.forEach {meal -> addMealToView(meal)}
    }

    public fun addMeal (meal : Meal) {
        model!!.meals.add(meal)
        addMealToView(meal)
    }

    /**
     * Copies the model date into a calendar and asks Utils whether that day is over; past days are
     * shown read-only throughout this class.
     */
    public fun isDayPast() : Boolean {
        val currentDate = Utils.today()
        currentDate.time = model!!.date
        return Utils.isDayPast(currentDate)
    }

    /**
     * Inflates one meal row, tags its cells with type and meal id, registers the grids in cells,
     * fills them, and, for days not yet past, wires time editing, row dragging and drop handling.
     */
    public fun addMealToView(meal: Meal) {
        val inflater = parentView!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val  row = inflater.inflate(R.layout.row_meal, null)
        row.setTag(MEAL_ID, meal.id)
        tableView!!.addView(row)

        val name  = row.findViewById<EditText>(R.id.m_name)
        name.setText(meal.name)
        if (isDayPast())
            name.isEnabled = false
        name.addTextChangedListener(MyTextWatcher(meal))

        val time = row.findViewById<TextView>(R.id.meal_time)
        time.text = meal.time

        val mealCell = row.findViewById<View>(R.id.meal_cell)
        val fatCell = row.findViewById<View>(R.id.fat_cell)
        val proteinCell = row.findViewById<View>(R.id.protein_cell)
        val carboCell = row.findViewById<View>(R.id.carbo_cell)
        fatCell.setTag(TYPE_TAG, CellType.FAT)
        proteinCell.setTag(TYPE_TAG, CellType.PROTEIN)
        carboCell.setTag(TYPE_TAG, CellType.CARBOHYD)
        fatCell.setTag(MEAL_ID, meal.id)
        proteinCell.setTag(MEAL_ID, meal.id)
        carboCell.setTag(MEAL_ID, meal.id)

        val itemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                selectedItem = parent.getItemAtPosition(position) as Food
            }
        }


        // The array order protein, carbohydrate, fat must match the indices used by refreshMeal
        // when it places icons.
        var gridArray : Array<GridLayout> = arrayOf(proteinCell as GridLayout, carboCell as GridLayout, fatCell as GridLayout)
        gridArray.forEach{g -> g.columnCount = columnCount}
        // Must happen before refreshMeal below, which reads cells[meal.id] with a non-null
        // assertion.
        cells = cells + Pair(meal.id, gridArray)

        refreshMeal(meal)
        var bg  = row.getBackground()
        if (!isDayPast()) {
            time.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val mCalendar = GregorianCalendar()
                    val mHour = mCalendar.get(Calendar.HOUR_OF_DAY)
                    val mMinute = mCalendar.get(Calendar.MINUTE)

                    val mTimePicker: TimePickerDialog
                    mTimePicker = TimePickerDialog(view.context, object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(timePicker: TimePicker, selectedHour: Int, selectedMinute: Int) {
                            val shour: String
                            // Pads single digits, so 9:05 is stored as "09:05".
                            if (selectedHour < 10)
                                shour = "0$selectedHour"
                            else
                                shour = selectedHour.toString()
                            val sminute: String
                            if (selectedMinute < 10)
                                sminute = "0$selectedMinute"
                            else
                                sminute = selectedMinute.toString()
                            time.text = "$shour:$sminute"
                            meal.time = time.text.toString()
                        }
                    }, mHour, mMinute, true) // Yes 24 hour time

                    mTimePicker.setTitle("Select Time")
                    // The day is checked again when the dialog opens, since the listener is
                    // attached only once when the row is built.
                    view.context?.let {
                        if (!isDayPast())
                            mTimePicker.show()
                    }
                }
            })


            row.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view1: View): Boolean {
                    run {
                        // A meal drag carries only the "meal#" item; the delete area reads it as
                        // item 0 to remove the whole meal.
                        val item = ClipData.Item("meal#" + row.getTag(MEAL_ID))

                        val dragData = ClipData(
                            "meal",
                            arrayOf<String>("text/plain"),
                            item
                        )

                        Test()
                        row.getBackground()
                        row.startDrag(
                            dragData,  // the data to be dragged
                            View.DragShadowBuilder(row),  // the drag shadow builder
                            row,      // local state
                            0          // flags
                        )
                        return false
                    }
                }
            })

            row.setOnDragListener(object : View.OnDragListener {
                override fun onDrag(v: View?, event: DragEvent?): Boolean {



                    // The description's label catches both "dish" (a dish component being
                    // dragged) and "add_dish". Other drags return false and are ignored by the
                    // row.
                    if (event!!.getClipDescription() != null) {
                        val dragLabel = event.getClipDescription().getLabel().toString()
                        // Drags labeled "meal" or with a nutrient type name fall through to return
                        // false here, so only dish-labeled drags highlight the row.
                        if (dragLabel.contains("dish")) {
                            if (event.action == DragEvent.ACTION_DRAG_ENTERED) {
                                bg = v!!.background
                                v.setBackgroundColor(v.context.resources.getColor(R.color.gray))
                            }

                            if (event.action == DragEvent.ACTION_DRAG_EXITED) {
                                v!!.setBackgroundDrawable(bg)
                            }

                            if (event.action == DragEvent.ACTION_DRAG_ENDED) {
                                v!!.setBackgroundDrawable(bg)
                            }

                            if (event.action == DragEvent.ACTION_DROP) {
                                v!!.setBackgroundDrawable(bg)

                                val label = event.getClipDescription().getLabel().toString()
                                val mealId = event.clipData.getItemAt(0).text.subSequence(5,  event.clipData.getItemAt(0).text.length).toString()

                                // A dish dropped on a meal other than its source is moved;
                                // dropping it on its own row skips this branch.
                                if (mealId.length > 5 && !v.getTag(MEAL_ID).equals(UUID.fromString(mealId))) {
                                    var foodId = ""
                                    if (label.startsWith("dish"))
                                        foodId = event.clipData.getItemAt(2).text.subSequence(5,  event.clipData.getItemAt(2).text.length).toString()
                                    moveDish(
                                        UUID.fromString(mealId),
                                        v.getTag(MEAL_ID) as UUID,
                                        UUID.fromString(foodId)
                                    )
                                    return true
                                }

                                // "add_dish" drops carry a JSON DishDB in item 1, which becomes a
                                // new Dish in the target meal with replace set to true.
                                if (label == "add_dish")
                                    //-------Добавление блюда
                                {
                                    val dish = Utils.getGson().fromJson(
                                        event.clipData.getItemAt(1).text.toString(),
                                        DishDB::class.java
                                    )
                                    val newMeal = v.getTag(MEAL_ID) as UUID
                                    val selectedMeal = getMeal(newMeal)
                                    addDish(newMeal, Dish(selectedMeal!!, dish), true)
                                    return true
                                }
                            }
                            return true
                        }
                    }
                    return false
                }
            })

            // Drop handler for a single nutrient grid; it declines dish and meal drags so those
            // reach the row listener instead.
            class MyDrag : View.OnDragListener {
                var bg : Drawable? = null
                constructor(view: View) {
                    bg = view.background
                    view.setOnDragListener(this)
                }
                override fun onDrag(view: View?, event: DragEvent?) : Boolean {
                    if (event!!.getClipDescription() != null) {
                        if (event.getClipDescription().getLabel().toString().contains("dish") ||
                                event.getClipDescription().getLabel().toString().contains("meal"))
                            return false
                    }
                    if (event.action == DragEvent.ACTION_DRAG_ENTERED) {
                        bg = view!!.background
                        view.setBackgroundColor(context!!.resources.getColor(R.color.gray))
                    }

                    if (event.action == DragEvent.ACTION_DRAG_EXITED) {
                        view!!.setBackgroundDrawable(bg)
                    }

                    if (event.action == DragEvent.ACTION_DRAG_ENDED) {
                        view!!.setBackgroundDrawable(bg)
                    }

                    if (event.action == DragEvent.ACTION_DROP) {
                        val owner = view!!.getTag(MEAL_ID)
                        var sourceMealId : UUID? = null
                        // Only drags that started from an existing icon carry more than one item;
                        // in that case item 0 names the source meal.
                        if (event.clipData.itemCount > 1)
                        {
                            sourceMealId = UUID.fromString(event.clipData.getItemAt(0).text.subSequence(5,  event.clipData.getItemAt(0).text.length).toString())
                        }
                        // dropping a component onto its own cell changes nothing
                        if (owner.equals(sourceMealId))  {
                            // A component dropped on the grid of its own type in its own meal is a
                            // no-op, because the drag label is that type's name.
                            if (event.clipDescription.label.toString().contains(view.getTag(TYPE_TAG).toString())) {
                                return true
                            }
                        }
                        // The drop creates a fresh component of the target grid's type; when the
                        // drag came from another icon, the source is then deleted, so the drop
                        // moves and may retype a component.
                        val meal = model!!.meals.first{m -> m.id == owner}
                        var food : FoodComponent = FoodComponent(meal)
                        val type = view.getTag(TYPE_TAG)
                        if (type == CellType.PROTEIN)
                            food = Protein(meal)
                        else if (type == CellType.FAT)
                            food = Fat(meal)
                        else if (type == CellType.CARBOHYD)
                            food = CarboHyd(meal)

                        meal.addDish(food, false)
                        refreshMeal(meal)


                        if (sourceMealId != null)
                        {
                            val foodId = UUID.fromString(event.clipData.getItemAt(1).text.subSequence(5,  event.clipData.getItemAt(1).text.length).toString())
                            deleteFood(sourceMealId, foodId)
                        }
                    }


                    return true
                }
            }

            MyDrag(fatCell)
            MyDrag(carboCell)
            MyDrag(proteinCell)

        }
    }

    /**
     * Linear search over table rows by meal id tag; tag must be non-null.
     */
    fun getRowByTag(tag : Any?) : View? {
        for (i in IntRange(0, tableView!!.childCount - 1)) {
            val row = tableView!!.getChildAt(i)
            if (tag!!.equals(row.getTag(MEAL_ID)))
                return row
        }
        return null
    }

    /**
     * Indices follow the grid order: 0 protein, 1 carbohydrate, 2 fat. The total shows 100 times
     * the sum, so counts summing to 6 display as 600.
     */
    fun refreshCount() {
        val list = Utils.countTableComponents(model!!)
        total!!.text = (100 * list.sum()).toString()
        fats!!.text = list[2].toString()
        proteins!!.text = list[0].toString()
        carbohyds!!.text = list[1].toString()
    }

    /**
     * Clears and repopulates one meal's grids and the day counters; requires the meal to be
     * registered in cells.
     */
    fun refreshMeal(meal : Meal) {
        val grids = cells[meal.id]
        grids!!.forEach { it.removeAllViews() }
        refreshCount()
        val countArray = Utils.countFoodComponents(meal.dishes)
        for (i in 0..2) {
            val g = grids[i]
            // Only the grid with the highest count (ties allowed) that is nonzero and exceeds
            // columnCount wraps its content; e.g. counts [5,2,1] with columnCount 2 let the
            // protein grid grow to three lines while the others match the row height.
            if (countArray[i] >= countArray[0] && countArray[i] >= countArray[1] && countArray[i] >= countArray[2] && countArray[i] != 0 && countArray[i] > columnCount)
                g.layoutParams = LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            else
                g.layoutParams = LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT)
        }
        // Dishes are flattened recursively, so each component of a Dish appears as its own icon in
        // its type's grid.
        fun addDishes(dishes: List<Food>)
        {
            dishes.forEach { food ->
                if (food is Protein)
                    grids[0].addView(getFoodView(food))
                if (food is Fat)
                    grids[2].addView(getFoodView(food))
                if (food is CarboHyd)
                    grids[1].addView(getFoodView(food))
                if (food is Dish) {
                    addDishes(food.components)
                }
            }
        }
        addDishes(meal.dishes)




    }


    /**
     * Tolerates an unknown id: firstOrNull yields null, the removal changes nothing, and no row is
     * removed.
     */
    public fun deleteMeal (mealId : UUID) {
        val view = getRowByTag(mealId);
        val meal = model!!.meals.firstOrNull{it.id == mealId}
        model!!.meals.remove(meal)
        if (view != null)
            tableView!!.removeView(view)
        refreshCount()
    }

    /**
     * Throws NoSuchElementException if the meal or the food is absent; foodId may be a dish id,
     * which removes the whole dish.
     */
    public fun deleteFood (mealId : UUID, foodId : UUID)
    {
        val meal = model!!.meals.first{it.id == mealId}
        val food = meal.dishes.first{it.id == foodId }
        meal.deleteFood(food)
        refreshMeal(meal)
    }

    /**
     * The dish is looked up before deletion because deleteFood removes it from the source meal;
     * the entry must be a Dish or the cast fails.
     */
    public fun moveDish (mealFromId : UUID, mealToId : UUID, dishId : UUID) {
        val fromMeal = model!!.meals.first { it.id == mealFromId }
        val dish = fromMeal.dishes.first { it.id == dishId }
        deleteFood(mealFromId,dishId)
        addDish(mealToId, dish as Dish, false)
    }

    public fun addDish (mealId : UUID, dish : Dish, replace : Boolean)
    {
        val meal = getMeal(mealId)
        meal!!.addDish(dish, replace)
        refreshMeal(meal)
        // Selecting the added dish highlights it through the selectedItem setter.
        selectedItem = dish
    }

    /**
     * Despite the nullable return type, first throws rather than returning null when no meal
     * matches.
     */
    public fun getMeal (id : UUID) : Meal? {
        return model!!.meals.first{m -> m.id == id}
    }

    fun addMeal() {
        val newMeal = Meal()
        addMeal(newMeal)
    }

    /**
     * Setting clears the highlight of the previous selection, highlights the new one and records
     * it in selectedDish; a null value fails the non-null assertion.
     */
    var selectedItem : Food? = null
        set(value)
        {
            if (selectedDish != null)
                toggleSelection(selectedDish!!, false)
            toggleSelection(value!!, true)
            selectedDish = value
        }

    public var selectedDish : Food? = null


    public fun toggleSelection (food : Food, select : Boolean) {

        // A component of a dish matches every icon of that dish, so the whole dish lights up
        // together; a standalone component or a Dish matches by its own id.
        fun matches(view : View) : Boolean
        {
            if (food.dishId != null)
                return (food.dishId == view.getTag(DISH_ID))
            else
                return ((food.id == view.getTag(FOOD_ID)) || (food.id == view.getTag(DISH_ID)))
        }


        // Only the grids of the food's own meal are searched; an unregistered meal id does
        // nothing.
        val grids = cells[food.mealId]
        if (grids != null) {
            grids.forEach { grid ->
                for (i in IntRange(0, grid.childCount - 1)) {
                    val foodView = grid.getChildAt(i)
                    if (matches(foodView)) {
                        if (select) {
                            val image = foodView.findViewById<View>(R.id.foodImage)
                            // Multiplying by light gray darkens the icon background to mark
                            // selection; passing null removes the filter.
                            image.getBackground().setColorFilter(
                                Color.rgb(193, 193, 193),
                                PorterDuff.Mode.MULTIPLY
                            )
                        } else {
                            val image = foodView.findViewById<View>(R.id.foodImage)
                            val dg = image.getBackground()
                            dg.setColorFilter(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one icon view tagged with its dish and food ids, which toggleSelection later matches
     * against.
     */
    fun getFoodView(food : FoodComponent) : View {
        val inflater = LayoutInflater.from(context)
        val  foodView = inflater.inflate(R.layout.item_food, null, true)
        val image = foodView.findViewById<ImageView>(R.id.foodImage)
        foodView.setTag(DISH_ID, food.dishId)
        foodView.setTag(FOOD_ID, food.id)
        // An image name is resolved to a drawable by name at runtime; an empty name shows a
        // transparent circle.
        if (food.imageName != "")
            image.setImageResource(context!!.resources.getIdentifier(food.imageName, "drawable", context!!.packageName))
        else
            image.setImageResource(R.drawable.circle_transparent)
        // Any touch selects the food and, on days not yet past, starts a drag; returning false
        // lets the event continue.
        foodView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val item = ClipData.Item("food#" + food.id)
                val item2 = ClipData.Item("dish#" + food.dishId)
                val item3 = ClipData.Item("meal#" + food.mealId)
                selectedItem = food
                if (!isDayPast()) {

                    // Items are added in the order meal, food, dish, which is the order every drop
                    // handler reads by index; the dish item is added only for dish components.
                    val dragData =
                        ClipData(if (food.dishId != null) "dish" else CellType.typeByFood(food).name,
                            arrayOf<String>("text/plain"), item3)
                    dragData.addItem(item)
                    if (food.dishId != null)
                        dragData.addItem(item2)
                    view.startDrag(
                        dragData,  // the data to be dragged
                        View.DragShadowBuilder(view),  // the drag shadow builder
                        view,      // local state
                        0          // flags
                    )
                }
                return false
            }


        })
        return foodView
    }

    companion object {
        /**
         * Readable from outside, but only this class may change it.
         */
        var REQUEST_CODE = 112
            private set
    }
}
