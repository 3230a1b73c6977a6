package info.zalsaro.fpc

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import info.zalsaro.fpc.models.Dish
import info.zalsaro.fpc.models.Food

import java.lang.reflect.Type

/**
 * Writes each Food with its concrete class under "type" and reads it back as that class. A Dish
 * goes through the context so its components pass this adapter again; other foods hold no food
 * and go through a plain Gson.
 */
class FoodAdapter : JsonSerializer<Food>, JsonDeserializer<Food> {
    private val plain = Gson()

    override fun serialize(src: Food, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = if (src is Dish) context.serialize(src, Dish::class.java) else plain.toJsonTree(src)
        json.asJsonObject.addProperty(TYPE, src.javaClass.name)
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Food {
        val type = Class.forName(json.asJsonObject.get(TYPE).asString).asSubclass(Food::class.java)
        return if (type == Dish::class.java) context.deserialize(json, Dish::class.java)
        else plain.fromJson(json, type)
    }

    companion object {
        const val TYPE = "type"
    }
}
