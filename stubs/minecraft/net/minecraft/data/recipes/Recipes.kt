// Stand-in for Minecraft: recipe provider and builders.
package net.minecraft.data.recipes

import com.google.gson.*
import net.minecraft.core.HolderLookup
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.data.*
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraft.world.item.Item
import net.minecraft.world.item.crafting.Ingredient
import java.util.concurrent.CompletableFuture

enum class RecipeCategory(val book: String) { COMBAT("equipment") }

fun interface RecipeOutput {
    fun accept(id: ResourceLocation, recipe: JsonObject)
}

/** Unlocks a recipe (no advancement is written). */
class Criterion(val tag: TagKey<Item>)

private fun recipe(type: String, result: Item, body: JsonObject.() -> Unit) = JsonObject().apply {
    addProperty("type", "minecraft:$type")
    body()
    add("result", JsonObject().apply { addProperty("count", 1); addProperty("id", "$result") })
}

open class RecipeProvider(output: PackOutput, registries: CompletableFuture<HolderLookup.Provider>) : DataProvider {
    private val paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe")
    open fun buildRecipes(recipeOutput: RecipeOutput) {}
    protected fun has(tag: TagKey<Item>) = Criterion(tag)
    override fun run(output: CachedOutput): CompletableFuture<*> {
        val all = LinkedHashMap<ResourceLocation, JsonObject>()
        buildRecipes { id, json -> check(all.put(id, json) == null) { "Duplicate recipe $id" } }
        return CompletableFuture.allOf(*all.map { (id, json) -> DataProvider.saveStable(output, json, paths.json(id)) }.toTypedArray())
    }
    override fun getName() = "Recipes"
}

class ShapedRecipeBuilder private constructor(private val category: RecipeCategory, private val result: Item) {
    private val rows = mutableListOf<String>()
    private val key = sortedMapOf<Char, Ingredient>()
    fun pattern(row: String) = apply { rows += row }
    fun define(c: Char, ingredient: Ingredient) = apply { key[c] = ingredient }
    fun define(c: Char, item: Item) = define(c, Ingredient.of(item))
    /**
     * The criterion is dropped, so a recipe without one still saves; Minecraft's builder throws
     * when no unlock criterion was given.
     */
    fun unlockedBy(name: String, criterion: Criterion) = this
    /** Under the result's id; the pattern's symbols must be the defined ones. */
    fun save(output: RecipeOutput) {
        val id = BuiltInRegistries.ITEM.getKey(result)!!
        check(rows.joinToString("").replace(" ", "").toSet() == key.keys) { "Recipe $id: pattern and key differ" }
        output.accept(id, recipe("crafting_shaped", result) {
            addProperty("category", category.book)
            add("key", JsonObject().apply { key.forEach { (c, i) -> add("$c", i.toJson()) } })
            add("pattern", JsonArray().apply { rows.forEach(::add) })
        })
    }
    companion object {
        fun shaped(category: RecipeCategory, result: Item) = ShapedRecipeBuilder(category, result)
    }
}

class SmithingTransformRecipeBuilder private constructor(private val parts: Map<String, Ingredient>, private val result: Item) {
    /**
     * The criterion is dropped here as well, so no unlock check is made on save.
     */
    fun unlocks(name: String, criterion: Criterion) = this
    /** [id] is parsed: without a namespace it is `minecraft:`. */
    fun save(output: RecipeOutput, id: String) =
        output.accept(ResourceLocation.parse(id), recipe("smithing_transform", result) { parts.forEach { (k, i) -> add(k, i.toJson()) } })
    companion object {
        fun smithing(template: Ingredient, base: Ingredient, addition: Ingredient, category: RecipeCategory, result: Item) =
            SmithingTransformRecipeBuilder(mapOf("template" to template, "base" to base, "addition" to addition), result)
    }
}
