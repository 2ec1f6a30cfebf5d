/*
 * Generates the recipe data for the mod's gloves and warhammers. buildRecipes runs the base
 * provider first, then adds one shaped recipe for each glove tier from leather to diamond and each
 * warhammer tier from wooden to diamond. It ends with two smithing recipes that upgrade the
 * diamond tier to netherite. Shaped recipes are saved without an explicit id, so their ids come
 * from the result item. The smithing recipes are given explicit ids instead.
 */
package cn.tallenia.spirit_of_fight.data

import cn.tallenia.spirit_of_fight.registry.common.SOFItems

import java.util.concurrent.CompletableFuture

import net.minecraft.core.HolderLookup
import net.minecraft.data.PackOutput
import net.minecraft.data.recipes.RecipeCategory
import net.minecraft.data.recipes.RecipeOutput
import net.minecraft.data.recipes.RecipeProvider
import net.minecraft.data.recipes.ShapedRecipeBuilder
import net.minecraft.data.recipes.SmithingTransformRecipeBuilder
import net.minecraft.tags.ItemTags
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.neoforged.neoforge.common.Tags

class CTProvider(output: PackOutput, registries: CompletableFuture<HolderLookup.Provider>) : RecipeProvider(output, registries) {

    override fun buildRecipes(recipeOutput: RecipeOutput) {
        // Runs the base provider's recipe building before the mod's own recipes are written to the
        // same output.
        super.buildRecipes(recipeOutput)
        // Leather gloves take cobblestone as the inner material and unlock once the player has
        // cobblestone, not leather. The grid uses seven leather, one cobblestone in the centre and
        // one empty bottom-left slot.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.LEATHER_GLOVES.get())
            .pattern("XXX")
            .pattern("X#X")
            .pattern(" XX")
            .define('X', Ingredient.of(Tags.Items.LEATHERS))
            .define('#', Ingredient.of(Tags.Items.COBBLESTONES))
            .unlockedBy("has_cobblestone", has(Tags.Items.COBBLESTONES))
            .save(recipeOutput)
        // The iron, gold and diamond gloves share this pattern, with three material slots in the
        // top-right triangle, five leather slots and one empty slot. Only the material tag and the
        // unlock trigger change from one tier to the next.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.IRON_GLOVES.get())
            .pattern("X##")
            .pattern("XX#")
            .pattern(" XX")
            .define('X', Ingredient.of(Tags.Items.LEATHERS))
            .define('#', Ingredient.of(Tags.Items.INGOTS_IRON))
            .unlockedBy("has_iron_ingot", has(Tags.Items.INGOTS_IRON))
            .save(recipeOutput)
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.GOLDEN_GLOVES.get())
            .pattern("X##")
            .pattern("XX#")
            .pattern(" XX")
            .define('X', Ingredient.of(Tags.Items.LEATHERS))
            .define('#', Ingredient.of(Tags.Items.INGOTS_GOLD))
            .unlockedBy("has_gold_ingot", has(Tags.Items.INGOTS_GOLD))
            .save(recipeOutput)
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.DIAMOND_GLOVES.get())
            .pattern("X##")
            .pattern("XX#")
            .pattern(" XX")
            .define('X', Ingredient.of(Tags.Items.LEATHERS))
            .define('#', Ingredient.of(Tags.Items.GEMS_DIAMOND))
            .unlockedBy("has_diamond", has(Tags.Items.GEMS_DIAMOND))
            .save(recipeOutput)
        // Diamond gloves, the netherite upgrade template and a netherite ingot become netherite
        // gloves. The explicit id is the item path plus "_smithing", so the recipe is not saved
        // under the id taken from the result item.
        SmithingTransformRecipeBuilder.smithing(
            Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
            Ingredient.of(SOFItems.DIAMOND_GLOVES.get()),
            Ingredient.of(Tags.Items.INGOTS_NETHERITE),
            RecipeCategory.COMBAT,
            SOFItems.NETHERITE_GLOVES.get()
        ).unlocks("has_netherite", has(Tags.Items.INGOTS_NETHERITE)).save(recipeOutput, "${SOFItems.NETHERITE_GLOVES.id.path}_smithing")

        // Every warhammer uses this shape: five head-material slots across the top row and down
        // the right column, two sticks on the diagonal and two empty slots. Planks make the wooden
        // tier; cobblestone, iron, gold and diamond make the others.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.WOODEN_WARHAMMER.get())
            .pattern("###")
            .pattern(" X#")
            .pattern("X #")
            .define('X', Items.STICK)
            .define('#', Ingredient.of(ItemTags.PLANKS))
            .unlockedBy("has_plank", has(ItemTags.PLANKS))
            .save(recipeOutput)
        // Because the head is matched by the cobblestone tag, any item in that tag is accepted.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.STONE_WARHAMMER.get())
            .pattern("###")
            .pattern(" X#")
            .pattern("X #")
            .define('X', Items.STICK)
            .define('#', Ingredient.of(Tags.Items.COBBLESTONES))
            .unlockedBy("has_cobblestone", has(Tags.Items.COBBLESTONES))
            .save(recipeOutput)
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.IRON_WARHAMMER.get())
            .pattern("###")
            .pattern(" X#")
            .pattern("X #")
            .define('X', Items.STICK)
            .define('#', Ingredient.of(Tags.Items.INGOTS_IRON))
            .unlockedBy("has_iron_ingot", has(Tags.Items.INGOTS_IRON))
            .save(recipeOutput)
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.GOLDEN_WARHAMMER.get())
            .pattern("###")
            .pattern(" X#")
            .pattern("X #")
            .define('X', Items.STICK)
            .define('#', Ingredient.of(Tags.Items.INGOTS_GOLD))
            .unlockedBy("has_gold_ingot", has(Tags.Items.INGOTS_GOLD))
            .save(recipeOutput)
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, SOFItems.DIAMOND_WARHAMMER.get())
            .pattern("###")
            .pattern(" X#")
            .pattern("X #")
            .define('X', Items.STICK)
            .define('#', Ingredient.of(Tags.Items.GEMS_DIAMOND))
            .unlockedBy("has_diamond", has(Tags.Items.GEMS_DIAMOND))
            .save(recipeOutput)
        // Upgrades the diamond warhammer the same way as the gloves, with the same template, ingot
        // and unlock trigger. It is saved under the warhammer's path plus "_smithing".
        SmithingTransformRecipeBuilder.smithing(
            Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
            Ingredient.of(SOFItems.DIAMOND_WARHAMMER.get()),
            Ingredient.of(Tags.Items.INGOTS_NETHERITE),
            RecipeCategory.COMBAT,
            SOFItems.NETHERITE_WARHAMMER.get()
        ).unlocks("has_netherite", has(Tags.Items.INGOTS_NETHERITE)).save(recipeOutput, "${SOFItems.NETHERITE_WARHAMMER.id.path}_smithing")
    }

}
