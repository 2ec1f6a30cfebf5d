// Stand-in for Minecraft: recipe ingredients.
package net.minecraft.world.item.crafting

import com.google.gson.JsonObject
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.tags.TagKey
import net.minecraft.world.item.Item

class Ingredient private constructor(private val key: String, private val id: Any?) {
    fun toJson() = JsonObject().apply { addProperty(key, "$id") }
    companion object {
        fun of(tag: TagKey<Item>) = Ingredient("tag", tag.location())
        fun of(item: Item) = Ingredient("item", BuiltInRegistries.ITEM.getKey(item))
    }
}
