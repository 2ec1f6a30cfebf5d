/*
 * Declares the block tag provider for the "spirit_of_fight" namespace in data generation. Its
 * addTags is empty, so this provider gives no block a tag.
 */
package cn.tallenia.spirit_of_fight.data

import java.util.concurrent.CompletableFuture

import net.minecraft.core.HolderLookup
import net.minecraft.data.PackOutput
import net.neoforged.neoforge.common.data.BlockTagsProvider
import net.neoforged.neoforge.common.data.ExistingFileHelper

class SOFBlockTags(
    output: PackOutput,
    lookupProvider: CompletableFuture<HolderLookup.Provider>,
    existingFileHelper: ExistingFileHelper?
): BlockTagsProvider(output, lookupProvider, "spirit_of_fight", existingFileHelper) {

    override fun addTags(provider: HolderLookup.Provider) {

    }

}
