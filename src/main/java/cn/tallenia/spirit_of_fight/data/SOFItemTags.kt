/*
 * Generates the item tags that group weapons by kind, putting vanilla swords, axes and the bow
 * beside this mod's warhammers and gloves. The tag keys are public in the companion, so other code
 * can test a stack against a kind, while addTags fills the tags when the data generator runs.
 */
package cn.tallenia.spirit_of_fight.data

import cn.tallenia.spirit_of_fight.registry.common.SOFItems
import java.util.concurrent.CompletableFuture
import net.minecraft.core.HolderLookup
import net.minecraft.core.registries.Registries
import net.minecraft.data.PackOutput
import net.minecraft.data.tags.ItemTagsProvider
import net.minecraft.data.tags.TagsProvider
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraft.world.item.Item
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Block
import net.neoforged.neoforge.common.data.ExistingFileHelper

class SOFItemTags(
    output: PackOutput,
    lookupProvider: CompletableFuture<HolderLookup.Provider>,
    blockTags: CompletableFuture<TagsProvider.TagLookup<Block>>,
    existingFileHelper: ExistingFileHelper?
) : ItemTagsProvider(output, lookupProvider, blockTags, "spirit_of_fight", existingFileHelper) {

    companion object {
        val SWORD = create("sword")
        val HAMMER = create("hammer")
        val GLOVES = create("gloves")
        val BOW = create("bow")
        val AXE = create("axe")

        /**
         * Every key is in the mod namespace, e.g. create("sword") gives the item tag
         * spirit_of_fight:sword.
         */
        private fun create(name: String): TagKey<Item> = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("spirit_of_fight", name))
    }

    override fun addTags(provider: HolderLookup.Provider) {
        tag(SWORD).add(Items.WOODEN_SWORD, Items.STONE_SWORD, Items.IRON_SWORD, Items.GOLDEN_SWORD, Items.DIAMOND_SWORD, Items.NETHERITE_SWORD)
        // get() reads the registered item, so this relies on item registration having finished
        // before tags are generated.
        tag(HAMMER).add(
            SOFItems.WOODEN_WARHAMMER.get(), SOFItems.STONE_WARHAMMER.get(), SOFItems.IRON_WARHAMMER.get(),
            SOFItems.GOLDEN_WARHAMMER.get(), SOFItems.DIAMOND_WARHAMMER.get(), SOFItems.NETHERITE_WARHAMMER.get()
        )
        // Five entries, leather to netherite, matching the gloves declared in SOFItems; there is
        // no wooden pair.
        tag(GLOVES).add(
            SOFItems.LEATHER_GLOVES.get(), SOFItems.IRON_GLOVES.get(), SOFItems.GOLDEN_GLOVES.get(),
            SOFItems.DIAMOND_GLOVES.get(), SOFItems.NETHERITE_GLOVES.get()
        )
        // Only the vanilla bow is tagged; the crossbow is not.
        tag(BOW).add(Items.BOW)
        tag(AXE).add(Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.GOLDEN_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE)
    }

}
