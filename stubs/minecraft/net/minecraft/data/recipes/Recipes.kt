// Stand-in for Minecraft: the recipe provider and builders, writing `data/<ns>/recipe/<path>.json`.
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

enum class RecipeCategory(val bookCategory: String) { BUILDING_BLOCKS("building"), TOOLS("equipment"), COMBAT("equipment"), MISC("misc") }

fun interface RecipeOutput {
    fun accept(id: ResourceLocation, recipe: JsonObject)
}

/** What unlocks a recipe: holding this item or an item of this tag (no advancement is written). */
class Criterion(val what: String)

private fun result(item: Item) = JsonObject().apply { addProperty("count", 1); addProperty("id", "${BuiltInRegistries.ITEM.getKey(item)}") }

open class RecipeProvider(output: PackOutput, registries: CompletableFuture<HolderLookup.Provider>) : DataProvider {
    private val paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe")

    open fun buildRecipes(recipeOutput: RecipeOutput) {}
    protected fun has(tag: TagKey<Item>) = Criterion("#${tag.location()}")
    protected fun has(item: Item) = Criterion("$item")

    /** A recipe id given twice throws. */
    override fun run(output: CachedOutput): CompletableFuture<*> {
        val recipes = LinkedHashMap<ResourceLocation, JsonObject>()
        buildRecipes { id, json -> check(recipes.put(id, json) == null) { "Duplicate recipe $id" } }
        return CompletableFuture.allOf(*recipes.map { (id, json) -> DataProvider.saveStable(output, json, paths.json(id)) }.toTypedArray())
    }

    override fun getName() = "Recipes"
}

class ShapedRecipeBuilder private constructor(private val category: RecipeCategory, private val result: Item) {
    private val rows = mutableListOf<String>()
    private val key = sortedMapOf<Char, Ingredient>()
    private var unlocks = 0

    fun pattern(row: String) = apply { rows += row }
    fun define(c: Char, ingredient: Ingredient) = apply { key[c] = ingredient }
    fun define(c: Char, item: Item) = define(c, Ingredient.of(item))
    fun unlockedBy(name: String, criterion: Criterion) = apply { unlocks++ }

    /** Saved under the result's id; every symbol of the pattern must be defined and used. */
    fun save(output: RecipeOutput) {
        val id = BuiltInRegistries.ITEM.getKey(result)!!
        check(rows.joinToString("").replace(" ", "").toSet() == key.keys && unlocks > 0) { "Recipe $id is incomplete" }
        output.accept(id, JsonObject().apply {
            addProperty("type", "minecraft:crafting_shaped")
            addProperty("category", category.bookCategory)
            add("key", JsonObject().apply { key.forEach { (c, i) -> add("$c", i.toJson()) } })
            add("pattern", JsonArray().apply { rows.forEach(::add) })
            add("result", result(result))
        })
    }

    companion object {
        fun shaped(category: RecipeCategory, result: Item) = ShapedRecipeBuilder(category, result)
    }
}

class SmithingTransformRecipeBuilder private constructor(private val parts: List<Pair<String, Ingredient>>, private val result: Item) {
    private var unlocks = 0

    fun unlocks(name: String, criterion: Criterion) = apply { unlocks++ }

    /** [id] is parsed, so one without a namespace is `minecraft:`. */
    fun save(output: RecipeOutput, id: String) {
        check(unlocks > 0) { "Recipe $id is never unlocked" }
        output.accept(ResourceLocation.parse(id), JsonObject().apply {
            addProperty("type", "minecraft:smithing_transform")
            parts.forEach { (k, i) -> add(k, i.toJson()) }
            add("result", result(result))
        })
    }

    companion object {
        fun smithing(template: Ingredient, base: Ingredient, addition: Ingredient, category: RecipeCategory, result: Item) =
            SmithingTransformRecipeBuilder(listOf("template" to template, "base" to base, "addition" to addition), result)
    }
}
